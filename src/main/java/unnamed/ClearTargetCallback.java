package unnamed;

/**
 * Opens the "Top cao thủ" list and clears the owner's center command.
 */
final class ClearTargetCallback implements Action {

    private RoomListScreen owner;

    ClearTargetCallback(RoomListScreen screen) {
        this.owner = screen;
    }

    public final void perform() {
        FriendScreen.getInstance().showOthersTab();
        this.owner.centerCommand = null;
    }
}
