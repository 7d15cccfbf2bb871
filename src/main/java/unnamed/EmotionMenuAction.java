package unnamed;

/**
 * Cảm xúc: the grid of emotes.
 */
final class EmotionMenuAction implements Action {
    private final ChatScreen owner;

    EmotionMenuAction(ChatScreen owner) {
        this.owner = owner;
    }

    public final void perform() {
        this.owner.showGridMenu();
    }
}
