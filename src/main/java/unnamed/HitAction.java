package unnamed;

final class HitAction implements Action {
    HitAction(ChatScreen owner) {
    }

    public final void perform() {
        // Works through ChatScreen's static selection, so no screen instance is needed.
        ChatScreen.hitSelected();
    }
}
