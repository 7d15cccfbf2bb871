package unnamed;

final class RoomPanelCloseAction
implements Action {
    private FriendScreen screen;

    RoomPanelCloseAction(FriendScreen friendScreen) {
        this.screen = friendScreen;
    }

    public final void perform() {
        // Delegates to the friend screen's closePanel; this action keeps no state.
        this.screen.closePanel();
    }
}
