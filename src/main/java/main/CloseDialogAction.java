/*
 * Action that only closes the current dialog when performed.
 */
package main;

import unnamed.Action;

final class CloseDialogAction implements Action {
    public final void perform() {
        AppInfo.closeDialog();
    }
}
