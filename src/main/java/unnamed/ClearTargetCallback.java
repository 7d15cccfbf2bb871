package unnamed;

/**
 * Refreshes the friend screen and clears the owner's center command.
 */
final class ClearTargetCallback implements Action {

    private RoomListScreen owner;

    ClearTargetCallback(RoomListScreen screen) {
        this.owner = screen;
    }

    public final void onSelect() {
        FriendScreen.getInstance().refresh();
        this.owner.centerCommand = null;
    }
}
