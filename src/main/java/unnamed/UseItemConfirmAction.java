/*
 * Runs a confirmed item use: it sends a use-item packet with the item's part id and flag 1, then
 * shows waiting.
 */
package unnamed;

import main.AppInfo;

final class UseItemConfirmAction implements Action {
    private final ItemEntry item;

    UseItemConfirmAction(ItemEntry item) {
        this.item = item;
    }

    public final void perform() {
        PacketSender.getInstance().useItem(item.partId, (byte) 1);
        AppInfo.showWaiting();
    }
}
