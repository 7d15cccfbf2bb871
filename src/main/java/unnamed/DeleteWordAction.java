package unnamed;

final class DeleteWordAction implements Action
{

    private ChatScreen chatScreen;

    DeleteWordAction(ChatScreen chatscreen)
    {
        chatScreen = chatscreen;
    }

    public final void execute()
    {
        AppInfo.textBox.showTextBox("Nhập vị trí từ", new DeleteWordConfirm(chatScreen), 1);
        // Prefills the index of the last entry, e.g. wordCount 5 gives "4".
        AppInfo.textBox.inputField.setText(String.valueOf(ChatScreen.wordCount - 1));
        AppInfo.currentScreen = AppInfo.textBox;
    }
}
