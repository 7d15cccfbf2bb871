package unnamed;

import main.AppInfo;

/**
 * Pays a gift for the gift screen's target in coins (xu).
 */
final class BuyWithCoinAction implements Action {
    private final LayeredItem item;

    BuyWithCoinAction(LayeredItem item) {
        this.item = item;
    }

    public final void perform() {
        AppInfo.closeDialog();
        // The last argument picks the currency: 1 pays in coins, 2 in gold.
        PacketSender.getInstance().sendGift(GiftScreen.getInstance().target.id, this.item.id, 1);
    }
}
