package unnamed;

import main.AppInfo;

final class RoomJoinConfirmAction
implements Action {
    private FriendScreen screen;

    RoomJoinConfirmAction(FriendScreen friendScreen) {
        this.screen = friendScreen;
    }

    public final void perform() {
        this.screen.parentScreen.show();
        // The screen's state indexes FriendScreen.items; out of range, elementAt throws before the
        // menu closes.
        PacketSender.getInstance().sendFishInfo(((MenuPanel)FriendScreen.items.elementAt(this.screen.state)).id);
        AppInfo.closeMenu();
    }
}
