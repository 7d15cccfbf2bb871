/*
 * Second step of adding a word pair after VietnameseWordAction: keeps the typed text in
 * ChatScreen.pendingText, then opens an empty prompt whose confirmation goes to AddWordAction.
 */
package unnamed;

import main.AppInfo;

final class EnglishWordAction implements Action {
    private ChatScreen owner;

    public void perform() {
        ChatScreen.pendingText = AppInfo.inputDialog.textField.getText();
        AppInfo.inputDialog.show("Nh\u1eadp t\u1eeb ti\u1ebfng Anh", new AddWordAction(this.owner), 0);
        AppInfo.inputDialog.textField.setText("");
        AppInfo.currentDialog = AppInfo.inputDialog;
    }

    EnglishWordAction(ChatScreen owner) {
        this.owner = owner;
    }
}
