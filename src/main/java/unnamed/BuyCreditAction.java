/*
 * Action behind a purchase entry of AccountScreen: mode 0 buys the item at the panel's state
 * index, and any other mode asks for a quantity through the shared input dialog.
 */
package unnamed;

import main.AppInfo;
import main.GameMidlet;

final class BuyCreditAction implements Action {
    private AccountScreen panel;

    BuyCreditAction(AccountScreen panel) {
        this.panel = panel;
    }

    @Override
    public final void perform() {
        if (panel.mode == 0) {
            TextRecord item = (TextRecord) panel.items.elementAt(panel.state);
            if (item.subtitle.indexOf("http://") != -1) {
                String url = Text.replace(item.subtitle, "@username", GameMidlet.player.name);
                AppInfo.showConfirm("Bạn có muốn thoát game để vào mục này không?", new OpenUrlAction(url));
            } else {
                AppInfo.showWaiting("Đang gửi tin nạp tiền..");
                GameMidlet.sendSms(item.subtitle + GameMidlet.player.name,
                        "sms://" + item.detail, new PurchaseSuccess(item),
                        new PurchaseFailure());
            }
        } else {
            AppInfo.inputDialog.show("Số lượng: ", new ChooseQuantityAction(panel), 1);
            // Set as current dialog after show so that input goes to it.
            AppInfo.currentDialog = AppInfo.inputDialog;
        }

    }
}
