package unnamed;

import main.AppInfo;

/**
 * Shown when the top-up SMS could not be sent. Nothing else changes.
 */
final class PurchaseFailure implements Action {
    public final void perform() {
        AppInfo.showMessage("Gửi tin nạp tiền không thành công.");
    }
}
