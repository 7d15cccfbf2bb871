package unnamed;

final class RoomPanelRefreshAction
implements Action {
    private FriendScreen screen;

    RoomPanelRefreshAction(FriendScreen friendScreen) {
        this.screen = friendScreen;
    }

    public final void perform() {
        // Runs the friend screen's onLeave handler; this action keeps no state.
        this.screen.onLeave();
    }
}
