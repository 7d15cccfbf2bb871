package main;

import unnamed.Action;

/**
 * Dismisses the current dialog by clearing the reference.
 */
final class ClearScreenHandlerC implements Action {
    public final void perform() {
        AppInfo.currentDialog = null;
    }
}
