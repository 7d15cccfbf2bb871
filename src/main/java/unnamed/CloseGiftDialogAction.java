package unnamed;

import main.AppInfo;

/**
 * Closes the dialog, gives flowers only when the last ones have finished falling, then runs the
 * shop's right command.
 */
final class CloseGiftDialogAction implements Action {
    CloseGiftDialogAction(GiftConfirmAction owner) {
    }

    public final void perform() {
        AppInfo.closeDialog();
        if (Particles.active.size() == 0) {
            ChatScreen.giveFlowers();
        }

        if (ShopScreen.getInstance().rightCommand != null) {
            ShopScreen.getInstance().rightCommand.action.perform();
        }
    }
}
