/*
 * First confirmation of the quick-chat setup: saves the typed text under avChat, then asks for the
 * segment length, prefilled with the current chatLength, for ChatLengthAction.
 */
package unnamed;

import main.AppInfo;

final class ChatTextAction implements Action {
    private ChatScreen owner;

    ChatTextAction(final ChatScreen owner) {
        this.owner = owner;
    }

    public final void perform() {
        GameUtil.saveString("avChat", AppInfo.inputDialog.textField.getText());
        AppInfo.inputDialog.show("C\u1eaft \u0111o\u1ea1n ? k\u00fd t\u1ef1", new ChatLengthAction(this.owner), 1);
        AppInfo.inputDialog.textField.setText(String.valueOf(ChatScreen.chatLength));
        AppInfo.currentDialog = AppInfo.inputDialog;
    }
}
