package unnamed;

/**
 * Takes no input. ChatScreen chooses the line that is sent.
 */
final class QuickChatAction implements Action {
    public final void perform() {
        // Sends the next quick-chat line from ChatScreen as chat.
        PacketSender.getInstance().sendChat(ChatScreen.nextChatLine());
    }
}
