package unnamed;

/**
 * Opens the "Top cao thủ" list and clears the owner's center command.
 */
final class ShowOthersTabAction implements Action {

    private RoomListScreen owner;

    ShowOthersTabAction(RoomListScreen screen) {
        this.owner = screen;
    }

    public final void perform() {
        FriendScreen.getInstance().showOthersTab();
        // Cleared after the switch, so the owner's centre key no longer acts.
        this.owner.centerCommand = null;
    }
}
