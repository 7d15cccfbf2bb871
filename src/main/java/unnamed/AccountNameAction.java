package unnamed;

import main.AppInfo;

final class AccountNameAction
implements Action {
    final LoginScreen screen;

    AccountNameAction(LoginScreen loginScreen) {
        this.screen = loginScreen;
    }

    public final void perform() {
        AppInfo.inputDialog.show("Tên tài khoản", new PhoneRegisterPrompt(this), 3);
        // The dialog opens with the login screen's user field text already filled in.
        AppInfo.inputDialog.textField.setText(LoginScreen.getInstance().userField.getText());
        AppInfo.currentDialog = AppInfo.inputDialog;
    }
}
