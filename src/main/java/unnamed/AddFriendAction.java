package unnamed;

final class AddFriendAction implements Action {
    /**
     * The owner is not kept. The request goes to whichever player is selected when the action
     * runs.
     */
    AddFriendAction(ChatScreen owner) {
    }

    public final void perform() {
        ChatScreen.sendFriendRequest(ChatScreen.selectedPlayer);
    }
}
