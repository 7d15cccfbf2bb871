package unnamed;

import main.AppInfo;

/**
 * Hides the store panel before running the panel's own close action.
 */
final class CloseDialogAction implements Action {
    private ShopDialog panel;

    CloseDialogAction(ShopDialog panel) {
        this.panel = panel;
    }

    public final void onConfirm() {
        AppInfo.storePanel.visible = false;
        panel.closeAction.onConfirm();
    }
}
