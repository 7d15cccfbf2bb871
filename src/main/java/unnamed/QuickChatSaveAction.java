/*
 * Last step of the quick-chat setup. It accepts exactly one character as the segment separator and
 * saves it under avEnter. It then reloads avChat, falling back to the intro text with a warning,
 * and splits the text into chatLines by separator and chatLength.
 */
package unnamed;

import font.LabelUtil;
import main.AppInfo;

final class QuickChatSaveAction implements Action {
    public final void perform() {
        final String input;
        // Empty or multi-character input does nothing, e.g. "|" is accepted and "ab" is ignored.
        if ((input = AppInfo.inputDialog.textField.getText()).length() <= 1 && !input.equals("")) {
            ChatScreen.chatSeparator = input;
            GameUtil.saveString("avEnter", input);
            if ((ChatScreen.chatText = GameUtil.loadString("avChat")) == null || ChatScreen.chatText.equals("")) {
                ChatScreen.chatText = ChatScreen.getIntroText();
                AppInfo.showMessage("Kh\u00f4ng c\u00f3 n\u1ed9i dung \u0111\u1ec3 l\u01b0u ho\u1eb7c h\u1ec7 th\u1ed1ng ko cho ph\u00e9p l\u01b0u d\u1eef li\u1ec7u. Xin th\u1eed l\u1ea1i!");
            }
            else {
                AppInfo.showMessage("\u0110\u00e3 l\u01b0u n\u1ed9i dung Chat nhanh m\u1edbi th\u00e0nh c\u00f4ng!");
            }
            // Runs in both branches, so the fallback intro text is split too.
            ChatScreen.chatLines = LabelUtil.splitLines(ChatScreen.chatText, ChatScreen.chatSeparator, ChatScreen.chatLength);
        }
    }
}
