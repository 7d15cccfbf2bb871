package unnamed;

final class RoomPanelShowAction
implements Action {
    private FriendScreen screen;

    RoomPanelShowAction(FriendScreen friendScreen) {
        this.screen = friendScreen;
    }

    public final void perform() {
        // Opens the friend screen's menu; this action keeps no state.
        this.screen.openMenu();
    }
}
