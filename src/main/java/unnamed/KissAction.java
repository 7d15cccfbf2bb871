package unnamed;

final class KissAction implements Action {
    /**
     * owner is not kept; perform goes through the static ChatScreen.kissSelected.
     */
    KissAction(ChatScreen owner) {
    }

    public final void perform() {
        ChatScreen.kissSelected();
    }
}
