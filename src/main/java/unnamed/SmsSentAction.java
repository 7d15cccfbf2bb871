package unnamed;

import main.AppInfo;

/**
 * The registration message went out: the form goes back to logging in.
 */
final class SmsSentAction implements Action {
    private final String account;

    /**
     * prefix and number are not kept. Only account appears in the message.
     */
    SmsSentAction(String prefix, String account, String number) {
        this.account = account;
    }

    public final void perform() {
        // Back to the login form first, so the message shows over it.
        LoginScreen.clearRegisterMode(LoginScreen.getInstance(), false);
        AppInfo.showMessage("Đã gửi tin nhắn đăng ký " + this.account + ". Bạn hãy đăng nhập khi nhận được tin xác nhận.");
    }
}
