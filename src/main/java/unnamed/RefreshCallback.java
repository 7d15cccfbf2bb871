package unnamed;

/**
 * Asks for the room list again.
 */
final class RefreshCallback implements Action {

    private RoomListMenuAction owner;

    RefreshCallback(RoomListMenuAction refresher) {
        this.owner = refresher;
    }

    public final void perform() {
        this.owner.target.requestRooms();
    }
}
