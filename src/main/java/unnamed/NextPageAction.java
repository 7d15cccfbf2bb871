package unnamed;

/**
 * Friend screen action that asks for the next page.
 */
final class NextPageAction
implements Action {
    private FriendScreen screen;

    NextPageAction(FriendScreen friendScreen) {
        this.screen = friendScreen;
    }

    public final void perform() {
        // Asks for the friend screen's next page; this action keeps no state.
        this.screen.loadNextPage();
    }
}
