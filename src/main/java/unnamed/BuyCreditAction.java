package unnamed;

import main.AppInfo;
import main.GameMidlet;

/**
 * Tab 0 buys the selected item; any other tab asks for a quantity.
 */
final class BuyCreditAction implements Action {
    private ShopDialog panel;

    BuyCreditAction(ShopDialog panel) {
        this.panel = panel;
    }

    @Override
    public final void onConfirm() {
        if (panel.tab == 0) {
            ShopItem item = (ShopItem) panel.items.elementAt(panel.state);
            // Commands holding a URL open a browser after confirmation; others are sent as SMS
            // with the player name appended.
            if (item.command.indexOf("http://") != -1) {
                // The @username placeholder is filled with the player's name.
                String url = Text.replace(item.command, "@username", GameMidlet.player.name);
                AppInfo.showConfirm("Bạn có muốn thoát game để vào mục này không?", new OpenUrlAction(url));
            } else {
                AppInfo.showStatus("Đang gửi tin nạp tiền..");
                GameMidlet.sendSms(item.command + GameMidlet.player.name,
                        "sms://" + item.serviceNumber, new PurchaseSuccess(item),
                        new PurchaseFailure());
            }
        } else {
            AppInfo.inputDialog.open("Số lượng: ", new ChooseQuantityAction(panel), 1);
            AppInfo.currentDialog = AppInfo.inputDialog;
        }

    }
}
