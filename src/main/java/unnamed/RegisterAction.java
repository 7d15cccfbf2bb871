/*
 * Opens the numeric registration-code prompt; confirming hands the input to ConfirmRegisterAction,
 * which checks it and stores it under avReg.
 */
package unnamed;

import main.AppInfo;

public final class RegisterAction implements Action {
    private AppInfo game;

    public RegisterAction(AppInfo game) {
        this.game = game;
    }

    public final void perform() {
        InputDialog mainInput = AppInfo.inputDialog;
        AppInfo appInfo = this.game;
        mainInput.show("Nh\u1eadp m\u00e3 \u0111\u0103ng k\u00fd", new ConfirmRegisterAction(), 1);
        AppInfo.currentDialog = AppInfo.inputDialog;
    }
}
