package unnamed;

/**
 * Opens the "Top đại gia" list and clears the owner's center command.
 */
final class ShowRankingTabAction implements Action {

    private RoomListScreen owner;

    ShowRankingTabAction(RoomListScreen screen) {
        this.owner = screen;
    }

    public final void perform() {
        FriendScreen.getInstance().showRankingTab();
        // Cleared after the switch, so the owner's centre key no longer acts.
        this.owner.centerCommand = null;
    }
}
