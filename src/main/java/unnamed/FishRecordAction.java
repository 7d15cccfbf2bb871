package unnamed;

import main.AppInfo;

final class FishRecordAction
implements Action {
    private FriendScreen screen;

    FishRecordAction(FriendScreen friendScreen) {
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
