package unnamed;

final class RoomResetAction2
implements Action {
    private TableListScreen owner;

    RoomResetAction2(TableListScreen screen) {
        this.owner = screen;
    }

    public final void perform() {
        // Calls the static table reset; the held owner screen is not used.
        TableListScreen.resetTables();
    }
}
