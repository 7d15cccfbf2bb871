package unnamed;

import main.AppInfo;

/**
 * Gives flowers only when no gift is pending, then runs the shop's right command and closes the
 * dialog.
 */
final class CloseGiftDialogAction implements Action {
    CloseGiftDialogAction(GiftConfirmAction owner) {
    }

    public final void onConfirm() {
        if (GiftQueue.pending.size() == 0) {
            ChatScreen.giveFlowers();
        }

        if (ShopScreen.getInstance().rightCommand != null) {
            ShopScreen.getInstance().rightCommand.action.onConfirm();
        }

        AppInfo.closeDialog();
    }
}
