package unnamed;

final class RoomPanelCloseAction
implements Action {
    private FriendScreen screen;

    RoomPanelCloseAction(FriendScreen friendScreen) {
        this.screen = friendScreen;
    }

    public final void perform() {
        // Deletes the friend focused on the friend screen; this action keeps no state.
        this.screen.deleteSelectedFriend();
    }
}
