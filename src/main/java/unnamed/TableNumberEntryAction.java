package unnamed;

final class TableNumberEntryAction
implements Action {
    private RoomMenuAction menu;

    /**
     * The room menu's owner is read when the action runs, not when it is built.
     */
    TableNumberEntryAction(RoomMenuAction roomMenuAction) {
        this.menu = roomMenuAction;
    }

    public final void perform() {
        // Uses the table list screen held by the room menu that built this action.
        TableListScreen.promptTableNumber(this.menu.owner);
    }
}
