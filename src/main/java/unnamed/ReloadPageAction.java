package unnamed;

/**
 * Bound to the FriendScreen given at construction.
 */
final class ReloadPageAction
implements Action {
    private FriendScreen screen;

    ReloadPageAction(FriendScreen friendScreen) {
        this.screen = friendScreen;
    }

    public final void perform() {
        // Asks again for the friend screen's current page; this action keeps no state.
        this.screen.reloadPage();
    }
}
