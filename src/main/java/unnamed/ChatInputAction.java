/*
 * Opens the quick-chat text prompt, prefilled with the saved chat text when avChat exists or the
 * intro text otherwise; confirming it continues in ChatTextAction.
 */
package unnamed;

import main.AppInfo;

final class ChatInputAction implements Action {
    private ChatScreen owner;

    ChatInputAction(final ChatScreen owner) {
        this.owner = owner;
    }

    public final void perform() {
        AppInfo.inputDialog.show("Nh\u1eadp n\u1ed9i dung", new ChatTextAction(this.owner), 0);
        if (GameUtil.loadString("avChat") != null) {
            AppInfo.inputDialog.textField.setText(ChatScreen.chatText);
        }
        else {
            AppInfo.inputDialog.textField.setText(ChatScreen.getIntroText());
        }
        AppInfo.currentDialog = AppInfo.inputDialog;
    }
}
