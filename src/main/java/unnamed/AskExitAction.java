package unnamed;

import main.AppInfo;

/**
 * The park menu's Thoát: asks before leaving.
 */
final class AskExitAction implements Action {
    public final void perform() {
        // Nothing is left until "Có" is chosen; "Không" only closes the dialog.
        AppInfo.showConfirm("Bạn có muốn thoát không ?", new ExitConfirmListener());
    }
}
