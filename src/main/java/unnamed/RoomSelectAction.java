package unnamed;

final class RoomSelectAction implements Action {
    private RoomListScreen owner;

    RoomSelectAction(RoomListScreen screen) {
        this.owner = screen;
    }

    public final void perform() {
        // The screen decides what its current selection opens.
        this.owner.onSelect();
    }
}
