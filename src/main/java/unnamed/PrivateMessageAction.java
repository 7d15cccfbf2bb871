package unnamed;

/**
 * Opens chat with the current selection on the target screen.
 */
final class PrivateMessageAction implements Action {
    private ChatScreen target;

    PrivateMessageAction(ChatScreen target) {
        this.target = target;
    }

    /**
     * Acts on the selection at the time of perform, not at construction.
     */
    public final void perform() {
        this.target.openChatWithSelected();
    }
}
