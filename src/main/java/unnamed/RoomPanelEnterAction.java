package unnamed;

final class RoomPanelEnterAction
implements Action {
    private FriendScreen screen;

    RoomPanelEnterAction(FriendScreen friendScreen) {
        this.screen = friendScreen;
    }

    public final void perform() {
        // Recomputes the friend screen's layout; this action sends no request.
        this.screen.updateLayout();
    }
}
