package unnamed;

final class RefreshAction
implements Action {
    private RoomListScreen owner;

    RefreshAction(RoomListScreen screen) {
        this.owner = screen;
    }

    public final void perform() {
        // Runs the room list's onLeave handler (the friend list) and nothing else.
        this.owner.onLeave();
    }
}
