package unnamed;

/**
 * Reloads the friend screen and clears the owner's center command.
 */
final class CloseFarmAction implements Action {

    private RoomListScreen owner;

    CloseFarmAction(RoomListScreen screen) {
        this.owner = screen;
    }

    public final void onSelect() {
        FriendScreen.getInstance().reload();
        this.owner.centerCommand = null;
    }
}
