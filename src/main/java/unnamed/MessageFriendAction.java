package unnamed;

/**
 * Friend screen action that opens a private message to the focused player.
 */
final class MessageFriendAction
implements Action {
    private FriendScreen screen;

    MessageFriendAction(FriendScreen friendScreen) {
        this.screen = friendScreen;
    }

    public final void perform() {
        // Opens a message to the focused player; this action sends no request.
        this.screen.openMessage();
    }
}
