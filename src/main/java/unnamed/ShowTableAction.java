package unnamed;

final class ShowTableAction
implements Action {
    private FriendScreen screen;

    ShowTableAction(FriendScreen friendScreen) {
        this.screen = friendScreen;
    }

    public final void perform() {
        // Passes the held screen to the static closeFriendScreen.
        FriendScreen.closeFriendScreen(this.screen);
    }
}
