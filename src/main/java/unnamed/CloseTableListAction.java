package unnamed;

/**
 * The close command of the table list; it resets the static table state.
 */
final class CloseTableListAction
implements Action {
    private TableListScreen owner;

    CloseTableListAction(TableListScreen screen) {
        this.owner = screen;
    }

    public final void perform() {
        // Calls the static table reset; the held owner screen is not used.
        TableListScreen.resetTables();
    }
}
