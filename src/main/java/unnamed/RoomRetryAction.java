package unnamed;

final class RoomRetryAction
implements Action {
    private TableListScreen owner;

    RoomRetryAction(TableListScreen screen) {
        this.owner = screen;
    }

    public final void perform() {
        // Recomputes the owner's layout only; no request is sent here.
        this.owner.updateLayout();
    }
}
