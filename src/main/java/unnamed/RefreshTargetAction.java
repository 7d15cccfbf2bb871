package unnamed;

/**
 * Opens chat with the current selection on the target screen.
 */
final class RefreshTargetAction implements Action {
    private ChatScreen target;

    RefreshTargetAction(ChatScreen target) {
        this.target = target;
    }

    public final void perform() {
        this.target.openChatWithSelected();
    }
}
