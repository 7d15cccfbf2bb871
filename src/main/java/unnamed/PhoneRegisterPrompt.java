package unnamed;

import java.util.Vector;

import main.AppInfo;

final class PhoneRegisterPrompt
implements Action {
    private AccountNameAction owner;

    PhoneRegisterPrompt(AccountNameAction action) {
        this.owner = action;
    }

    public final void perform() {
        String phone = AppInfo.inputDialog.textField.getText();
        // An empty account name ends the action without asking the two-choice question.
        if (phone.equals("")) {
            return;
        }
        Vector options = new Vector();
        options.addElement(new MenuItem("Có", new RequestPasswordAction(phone)));
        options.addElement(new MenuItem("Không", new DismissDialogAction()));
        AppInfo.showMenu("Có phải bạn dùng số điện thoại đăng ký không?", options);
    }
}
