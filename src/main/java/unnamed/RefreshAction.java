package unnamed;

final class RefreshAction
implements Action {
    private BoardScreen owner;

    RefreshAction(BoardScreen screen) {
        this.owner = screen;
    }

    public final void perform() {
        // Runs the board screen's onLeave handler and nothing else.
        this.owner.onLeave();
    }
}
