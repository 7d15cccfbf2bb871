package unnamed;

import main.AppInfo;
import main.GameMidlet;

/**
 * Tặng game cho..: asks for a friend's number, then texts them where to get the game.
 */
final class ShareGameAction implements Action {
    public final void perform() {
        // Performed twice: first it opens the number dialog with itself as that dialog's action,
        // then, from the dialog, it sends.
        if (AppInfo.currentDialog != AppInfo.inputDialog) {
            AppInfo.inputDialog.show("Số điện thoại", this, 1);
            AppInfo.currentDialog = AppInfo.inputDialog;
            return;
        }
        AppInfo.showWaiting();
        // Both the sent and the failed outcome just dismiss the dialog.
        GameMidlet.sendSms("Tải game tại " + GameMidlet.instance.getAppProperty("MIDlet-Info-URL"),
                "sms://" + AppInfo.inputDialog.textField.getText(), new DismissDialogAction(), new DismissDialogAction());
    }
}
