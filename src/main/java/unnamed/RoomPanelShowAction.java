package unnamed;

final class RoomPanelShowAction
implements Action {
    private FriendScreen screen;

    RoomPanelShowAction(FriendScreen friendScreen) {
        this.screen = friendScreen;
    }

    public final void perform() {
        // Delegates to the friend screen's showPanel; this action keeps no state.
        this.screen.showPanel();
    }
}
