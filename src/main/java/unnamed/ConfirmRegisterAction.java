package unnamed;

import main.AppInfo;

final class ConfirmRegisterAction implements Action {
    public final void perform() {
        int code;
        // Negative or unparsable input returns before closeDialog, leaving the prompt open. A valid
        // code is stored under avReg, which StartChatAction checks.
        try {
            if ((code = Integer.parseInt(AppInfo.inputDialog.textField.getText())) < 0) {
                return;
            }
        } catch (Exception ex) {
            return;
        }
        AppInfo.closeDialog();
        if (AppInfo.isValidCode(code)) {
            AppInfo.showMessage("\u0110\u0103ng k\u00fd th\u00e0nh c\u00f4ng ! Ch\u00fac b\u1ea1n ch\u01a1i vui v\u1ebb.");
            GameUtil.saveString("avReg", String.valueOf(code));
        } else {
            AppInfo.showMessage("M\u00e3 \u0111\u0103ng k\u00fd kh\u00f4ng \u0111\u00fang ! B\u1ea1n vui l\u00f2ng nh\u1eadp l\u1ea1i.");
        }
    }
}
