package unnamed;

import main.AppInfo;

/**
 * Keeps no fields, so one instance can serve any dialog.
 */
final class DismissDialogAction
implements Action {
    DismissDialogAction() {
    }

    public final void perform() {
        // Closes the current dialog and does nothing else.
        AppInfo.closeDialog();
    }
}
