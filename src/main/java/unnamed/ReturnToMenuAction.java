package unnamed;

import main.AppInfo;

final class ReturnToMenuAction
implements Action {
    ReturnToMenuAction() {
    }

    public final void perform() {
        // Closes the menu, then runs HomeLoader prepare followed by load.
        AppInfo.closeMenu();
        HomeLoader.prepare();
        HomeLoader.load();
    }
}
