package unnamed;

/**
 * Sự kiện: the message list with chat lines and friend requests.
 */
final class EventMenuAction implements Action {
    EventMenuAction(ChatScreen owner) {
    }

    public final void perform() {
        ChatScreen.showCurrentTab();
    }
}
