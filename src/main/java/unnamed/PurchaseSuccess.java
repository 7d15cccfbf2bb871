package unnamed;

import main.AppInfo;

/**
 * The top-up SMS went out; the server credits the account when the payment reaches it.
 */
final class PurchaseSuccess implements Action {
    /**
     * Only its title is used, in the message.
     */
    private final TextRecord item;

    PurchaseSuccess(TextRecord item) {
        this.item = item;
    }

    public final void perform() {
        // Only reports the send. No money is added here.
        AppInfo.showMessage("Đã gửi tin " + item.title + ". Tài khoản sẽ được cộng khi nhận được tiền.");
    }
}
