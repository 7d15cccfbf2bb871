/*
 * Second step of the quick-chat setup. It parses the segment length and rejects values above 40
 * with a message; any other value is saved under avLengChat and the separator prompt opens,
 * handled by QuickChatSaveAction.
 */
package unnamed;

import main.AppInfo;

final class ChatLengthAction implements Action {
    private ChatScreen owner;

    ChatLengthAction(final ChatScreen owner) {
        this.owner = owner;
    }

    public final void perform() {
        try {
            // Non-numbers and values beyond a byte throw before the assignment, so chatLength
            // keeps its old value.
            ChatScreen.chatLength = Byte.parseByte(AppInfo.inputDialog.textField.getText());
        }
        catch (Exception ex) {
            return;
        }
        // The static is already set here, so a rejected value such as 50 stays in chatLength but
        // is not saved.
        if (ChatScreen.chatLength > 40) {
            AppInfo.showMessage("S\u1ebd b\u1ecb m\u1ea5t k\u1ebft n\u1ed1i. Vui l\u00f2ng nh\u1eadp l\u1ea1i s\u1ed1 nh\u1ecf h\u01a1n 40!");
        }
        else {
            GameUtil.saveString("avLengChat", String.valueOf(ChatScreen.chatLength));
            AppInfo.inputDialog.show("K\u00fd t\u1ef1 h\u1ebft \u0111o\u1ea1n", new QuickChatSaveAction(), 0);
            // Prefilled with the current separator so the user can just confirm it.
            AppInfo.inputDialog.textField.setText(ChatScreen.chatSeparator);
            AppInfo.currentDialog = AppInfo.inputDialog;
        }
    }
}
