package main;

import unnamed.Action;

/**
 * Dismisses the current dialog by clearing the reference.
 */
final class ClearDialogAction implements Action {
    public final void perform() {
        // busy is left as it is, unlike AppInfo.closeDialog.
        AppInfo.currentDialog = null;
    }
}
