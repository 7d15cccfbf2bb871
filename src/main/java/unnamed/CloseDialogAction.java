package unnamed;

import main.AppInfo;

/**
 * Stops the list scroller, then returns to the screen the account screen was opened from.
 */
final class CloseDialogAction implements Action {
    private AccountScreen panel;

    CloseDialogAction(AccountScreen panel) {
        this.panel = panel;
    }

    public final void perform() {
        AppInfo.listScroller.enabled = false;
        panel.previous.show();
    }
}
