package unnamed;

import main.AppInfo;

/**
 * Stops the list scroller, then returns to the screen the account screen was opened from.
 */
final class CloseAccountAction implements Action {
    private AccountScreen panel;

    CloseAccountAction(AccountScreen panel) {
        this.panel = panel;
    }

    public final void perform() {
        AppInfo.listScroller.enabled = false;
        // panel.previous must be set, or this throws.
        panel.previous.show();
    }
}
