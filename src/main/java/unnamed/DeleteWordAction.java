/*
 * Asks for the index of the word to delete, prefilled with the last index (wordCount 5 gives "4"),
 * and passes confirmation to DeleteWordConfirm.
 */
package unnamed;

import main.AppInfo;

final class DeleteWordAction implements Action
{

    private ChatScreen chatScreen;

    DeleteWordAction(ChatScreen chatscreen)
    {
        chatScreen = chatscreen;
    }

    public final void perform()
    {
        AppInfo.inputDialog.show("Nhập vị trí từ", new DeleteWordConfirm(chatScreen), 1);
        AppInfo.inputDialog.textField.setText(String.valueOf(ChatScreen.wordCount - 1));
        AppInfo.currentDialog = AppInfo.inputDialog;
    }
}
