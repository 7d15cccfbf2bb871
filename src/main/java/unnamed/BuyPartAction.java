package unnamed;

import main.AppInfo;

/**
 * Mua in the server's shop: the part is bought and put on; the server answers with the item
 * change (56).
 */
final class BuyPartAction implements Action {
    private final ItemDef part;

    BuyPartAction(ItemDef part) {
        this.part = part;
    }

    public final void perform() {
        AppInfo.showWaiting();
        // The waiting screen stays up until the server answers the toggle for this part's id.
        PacketSender.getInstance().toggleItem(this.part.id);
    }
}
