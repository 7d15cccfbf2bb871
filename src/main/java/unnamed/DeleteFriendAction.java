package unnamed;

/**
 * The screen, not this action, decides which friend is deleted.
 */
final class DeleteFriendAction
implements Action {
    private FriendScreen screen;

    DeleteFriendAction(FriendScreen friendScreen) {
        this.screen = friendScreen;
    }

    public final void perform() {
        // Deletes the friend focused on the friend screen; this action keeps no state.
        this.screen.deleteSelectedFriend();
    }
}
