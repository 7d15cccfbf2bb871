package unnamed;

import main.AppInfo;

final class VisitFarmAction
implements Action {
    private FriendScreen screen;

    VisitFarmAction(FriendScreen friendScreen) {
        this.screen = friendScreen;
    }

    public final void perform() {
        // An out-of-range selection returns early and leaves the menu open.
        if (this.screen.state >= FriendScreen.friends.size()) {
            return;
        }
        MenuPanel menuPanel = (MenuPanel)FriendScreen.friends.elementAt(this.screen.state);
        // The menu closes and effects reset before the selected friend's id is opened.
        AppInfo.closeMenu();
        EffectRenderer.reset();
        EffectRenderer.open(menuPanel.id);
        // Goes back to the screen that opened the friend list once the farm is opened.
        this.screen.parentScreen.show();
    }
}
