package unnamed;

final class RefreshTableAction
implements Action {
    private FriendScreen screen;

    RefreshTableAction(FriendScreen friendScreen) {
        this.screen = friendScreen;
    }

    public final void perform() {
        // Delegates to the friend screen's refreshTable; this action keeps no state.
        this.screen.refreshTable();
    }
}
