package unnamed;

final class FriendMenuAction
implements Action {
    private FriendScreen screen;

    FriendMenuAction(FriendScreen friendScreen) {
        this.screen = friendScreen;
    }

    public final void perform() {
        // Opens the friend screen's menu; this action keeps no state.
        this.screen.openMenu();
    }
}
