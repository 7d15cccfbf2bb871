/*
 * First step of adding a word pair: opens an empty prompt whose confirmation goes to
 * EnglishWordAction, which keeps this text and asks for the second word.
 */
package unnamed;

import main.AppInfo;

final class VietnameseWordAction implements Action {
    private ChatScreen owner;

    public void perform() {
        AppInfo.inputDialog.show("Nh\u1eadp t\u1eeb ti\u1ebfng Vi\u1ec7t", new EnglishWordAction(this.owner), 0);
        AppInfo.inputDialog.textField.setText("");
        AppInfo.currentDialog = AppInfo.inputDialog;
    }

    VietnameseWordAction(ChatScreen owner) {
        this.owner = owner;
    }
}
