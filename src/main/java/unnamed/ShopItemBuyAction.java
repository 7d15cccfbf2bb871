package unnamed;

import main.AppInfo;

/**
 * Buys one shop item; the server answers with the trade result (53).
 */
final class ShopItemBuyAction implements Action {
    private final ShopItem item;

    ShopItemBuyAction(ShopItem item) {
        this.item = item;
    }

    public final void perform() {
        // Shows waiting before the request goes out. Nothing here closes it.
        AppInfo.showWaiting();
        PacketSender.getInstance().buyItem(this.item.id);
    }
}
