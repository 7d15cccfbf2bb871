package unnamed;

final class ViewInfoAction implements Action {
    ViewInfoAction(ChatScreen owner) {
    }

    public final void perform() {
        // The same request goes out whichever chat screen built the action.
        ChatScreen.requestInfo();
    }
}
