package unnamed;

final class FriendsMenuAction
implements Action {
    FriendsMenuAction() {
    }

    public final void perform() {
        // Opens the room list's option menu, creating that screen on first use.
        RoomListScreen.getInstance().showMenu();
    }
}
