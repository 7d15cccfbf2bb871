package unnamed;

final class ShowFriendsAction
implements Action {
    private RoomListScreen owner;

    ShowFriendsAction(RoomListScreen screen) {
        this.owner = screen;
    }

    public final void perform() {
        // The owner screen decides what the friends view shows.
        this.owner.showFriends();
    }
}
