package unnamed;

final class ResetSelectionAction
implements Action {
    private BoardScreen owner;

    ResetSelectionAction(BoardScreen screen) {
        this.owner = screen;
    }

    public final void perform() {
        // Sets the board's selected index to -1, below any valid list index.
        this.owner.selectedIndex = -1;
    }
}
