package unnamed;

import main.AppInfo;

/**
 * Pays a gift for the gift screen's target in gold (lượng).
 */
final class BuyWithGoldAction implements Action {
    private final LayeredItem item;

    BuyWithGoldAction(LayeredItem item) {
        this.item = item;
    }

    public final void perform() {
        AppInfo.closeDialog();
        // Currency 2 is gold; the same call with 1 pays in coins.
        PacketSender.getInstance().sendGift(GiftScreen.getInstance().target.id, this.item.id, 2);
    }
}
