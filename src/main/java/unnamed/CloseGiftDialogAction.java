package unnamed;

import main.AppInfo;

/**
 * Gives flowers only when the last ones have finished falling, then runs the shop's right command
 * and closes the dialog.
 */
final class CloseGiftDialogAction implements Action {
    CloseGiftDialogAction(GiftConfirmAction owner) {
    }

    public final void perform() {
        if (Particles.active.size() == 0) {
            ChatScreen.giveFlowers();
        }

        if (ShopScreen.getInstance().rightCommand != null) {
            ShopScreen.getInstance().rightCommand.action.perform();
        }

        AppInfo.closeDialog();
    }
}
