package unnamed;

import main.AppInfo;

/**
 * Giao dịch: asks the server for the shop (kind 0), which opens when it answers (-49).
 */
final class TradeMenuAction implements Action {
    TradeMenuAction(ChatScreen owner) {
    }

    public final void perform() {
        // The waiting indicator is shown before the request; kind 0 selects the shop.
        AppInfo.showWaiting();
        PacketSender.getInstance().requestItem(0);
    }
}
