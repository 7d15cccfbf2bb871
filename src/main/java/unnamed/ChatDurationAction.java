/*
 * Reads a positive number of seconds from the input dialog, stores it times 20 under avTimeChat,
 * and switches the owning chat screen into auto-chat from the first word.
 */
package unnamed;

import main.AppInfo;

public final class ChatDurationAction implements Action {
    private ChatScreen owner;

    ChatDurationAction(final ChatScreen owner) {
        this.owner = owner;
    }

    public final void perform() {
        int seconds;
        try {
            if ((seconds = Integer.parseInt(AppInfo.inputDialog.textField.getText())) <= 0) {
                return;
            }
        }
        catch (Exception ex) {
            return;
        }
        AppInfo.closeDialog();
        // Saved as seconds times 20, e.g. the prefilled 5 becomes "100"; zero, negative or
        // unparsable input has already returned before the dialog was closed.
        GameUtil.saveString("avTimeChat", String.valueOf(seconds * 20));
        this.owner.chatCountdown = 0;
        this.owner.autoChat = true;
        ChatScreen.wordIndex = 0;
    }
}
