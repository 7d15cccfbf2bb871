/*
 * Appends a Vietnamese–English word pair to the saved vocabulary, then reloads the list through
 * ChatScreen.loadWordList. perform saves the dialog text as the English word, paired with
 * ChatScreen.pendingText, without checking for duplicates. addWord first refuses a Vietnamese word
 * already in ChatScreen's list. Both rewrite the whole list into the "avNewWord" record as an int
 * count followed by Vietnamese/English UTF pairs.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import main.AppInfo;

public final class AddWordAction implements Action
{

    AddWordAction(ChatScreen chatscreen) { }
    
    public final void perform() {
        String s = AppInfo.inputDialog.textField.getText();
        saveWords(ChatScreen.getInstance().vietnameseWords, ChatScreen.getInstance().englishWords, ChatScreen.pendingText, s); // Ghi file
        // Đọc lại danh sách từ
        boolean isSuccess = ChatScreen.loadWordList();
        if (isSuccess)
            AppInfo.showMessage("Đã thêm từ vựng thành công!");
        else
            AppInfo.showMessage("Không thể lưu dữ liệu do bộ nhớ hạn chế hoặc hệ thống không cho phép!");
    }

    public static boolean addWord(String vietnamese[], String english[], String viet, String eng)
    {
        boolean isExist = false; 
        // A null viet skips the search, so it is never treated as a duplicate.
        if (viet != null)
            for (int i = 0; i < ChatScreen.getInstance().vietnameseWords.length; i++)
                if (viet.equals(ChatScreen.getInstance().vietnameseWords[i]))
                    isExist = true;
        if (isExist)
            return false;
        else
            saveWords(vietnamese, english, viet, eng); // Ghi file
        // Đọc lại danh sách từ
        return ChatScreen.loadWordList();
    }


    private static void saveWords(String vietnamese[], String english[], String viet, String eng)
    {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(byteStream);
        try
        {
            // The count is the old length plus one for the appended pair. With three stored words
            // it writes 4, then the three pairs and the new one, so english must be at least as
            // long as vietnamese.
            dataoutputstream.writeInt(vietnamese.length + 1);
            for (int i = 0; i < vietnamese.length; i++)
            {
                dataoutputstream.writeUTF(vietnamese[i]);
                dataoutputstream.writeUTF(english[i]);
            }

            dataoutputstream.writeUTF(viet);
            dataoutputstream.writeUTF(eng);
            GameUtil.saveRecord("avNewWord", byteStream.toByteArray());
            dataoutputstream.close();
        }
        catch(Exception exception)
        {
            // Failures are only printed, and callers then learn the outcome from loadWordList.
            exception.printStackTrace();
        }
    }

}
