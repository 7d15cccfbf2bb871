package unnamed;

/**
 * A posture from the Hành động wheel; tabCodes holds the action of each one.
 */
final class PostureAction implements Action {
    private final int index;

    /**
     * The owner is not stored; only the index is kept.
     */
    PostureAction(ChatScreen owner, int index) {
        this.index = index;
    }

    public final void perform() {
        ChatScreen.doAction(ChatScreen.tabCodes[this.index]);
    }
}
