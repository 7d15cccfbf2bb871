package unnamed;

final class RoomPanelRefreshAction
implements Action {
    private FriendScreen screen;

    RoomPanelRefreshAction(FriendScreen friendScreen) {
        this.screen = friendScreen;
    }

    public final void perform() {
        // Asks for the friend screen's next page; this action keeps no state.
        this.screen.loadNextPage();
    }
}
