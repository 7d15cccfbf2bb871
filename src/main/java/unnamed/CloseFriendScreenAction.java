package unnamed;

/**
 * Closes the friend screen this action was made for.
 */
final class CloseFriendScreenAction
implements Action {
    private FriendScreen screen;

    CloseFriendScreenAction(FriendScreen friendScreen) {
        this.screen = friendScreen;
    }

    public final void perform() {
        // Passes the held screen to the static closeFriendScreen.
        FriendScreen.closeFriendScreen(this.screen);
    }
}
