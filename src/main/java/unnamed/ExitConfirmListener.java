package unnamed;

import main.AppInfo;

/**
 * Leaves the park for the city map once the player has said yes.
 */
final class ExitConfirmListener implements Action {
    public final void perform() {
        AppInfo.closeDialog();
        ChatScreen.returnToMain();
    }
}
