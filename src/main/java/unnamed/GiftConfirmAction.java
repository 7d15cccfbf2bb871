/*
 * Asks the player to confirm giving falling flowers; confirming runs CloseGiftDialogAction.
 */
package unnamed;

import main.AppInfo;

final class GiftConfirmAction implements Action {
    GiftConfirmAction(ChatScreen owner) {
    }

    public final void perform() {
        AppInfo.showConfirm("Bạn muốn tặng hoa rơi không ?", new CloseGiftDialogAction(this));
    }
}
