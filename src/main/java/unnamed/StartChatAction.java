/*
 * Starts auto-chat. It asks for registration when neither avImei nor avatarImgData is stored, and
 * returns to login when avReg is missing or fails isValidCode. Otherwise it loads the chat text
 * and asks for a duration in seconds, prefilled with 5, for ChatDurationAction.
 */
package unnamed;

import main.AppInfo;

public final class StartChatAction implements Action {
    private ChatScreen owner;

    public StartChatAction(final ChatScreen owner) {
        this.owner = owner;
    }

    public final void perform() {
        // Without a valid registration code the flow ends at the refusal.
        if (GameUtil.loadString("avImei") == null && GameUtil.loadRecord("avatarImgData") == null) {
            AppInfo.requestRegistration();
            return;
        } else {
            String regCode;
            if ((regCode = GameUtil.loadString("avReg")) == null || !AppInfo.isValidCode(Integer.parseInt(regCode))) {
                AppInfo.instance.returnToLogin();
                return;
            }
        }
        ChatScreen.getInstance().loadChatText();
        AppInfo.inputDialog.show("Nh\u1eadp th.gian (gi\u00e2y)", new ChatDurationAction(this.owner), 1);
        AppInfo.inputDialog.textField.setText("5");
        AppInfo.currentDialog = AppInfo.inputDialog;
    }
}
