package unnamed;

import main.AppInfo;

final class FindTableAction
implements Action {
    FindTableAction() {
    }

    public final void perform() {
        // Closes the menu first, then asks for a quick join.
        AppInfo.closeMenu();
        MessageSender.getInstance().quickJoin();
    }
}
