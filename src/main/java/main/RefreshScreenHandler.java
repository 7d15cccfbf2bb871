package main;

import unnamed.Action;

/**
 * Closes the dialog through AppInfo rather than nulling it.
 */
final class RefreshScreenHandler implements Action {
    public final void perform() {
        AppInfo.closeDialog();
    }
}
