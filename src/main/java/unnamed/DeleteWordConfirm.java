/*
 * Deletes the word pair at the index typed into the input dialog by rewriting the "avNewWord"
 * record without that pair, then reloads the list through ChatScreen.loadWordList. Text that is
 * not an integer makes perform return without any message.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import main.AppInfo;

public final class DeleteWordConfirm implements Action
{

    DeleteWordConfirm(ChatScreen chatscreen) { }
    
    public final void perform() {
        int position;
        try {
            position = Integer.parseInt(AppInfo.inputDialog.textField.getText());
        } catch (Exception e) { return; }
        // Valid indexes run from 0 to length - 1, and any other value is rejected before the
        // record is touched.
        if (position < 0 || position >= ChatScreen.getInstance().vietnameseWords.length) {
            AppInfo.showMessage("Không xác định được từ cần xóa! Bạn thử nhập số nhỏ hơn.");
            return;
        }
        if (ChatScreen.getInstance().vietnameseWords.length == 0) {
            AppInfo.showMessage("Không còn từ vựng để xóa.");
            return;
        }
        boolean removeSuccess = removeWord(ChatScreen.getInstance().vietnameseWords, ChatScreen.getInstance().englishWords, position);
        if (removeSuccess) {
            boolean isSuccess = ChatScreen.loadWordList();
            if (isSuccess)
                AppInfo.showMessage("Đã xóa từ vựng thành công!");
        } else
            AppInfo.showMessage("Không thể xóa dữ liệu do hệ thống không cho phép!");
    }

    private static boolean removeWord(String vietnamese[], String english[], int num)
    {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(byteStream);
        try
        {
            // The count drops by one and the loop skips only index num: four words with num 1
            // write 3, then pairs 0, 2 and 3.
            dataoutputstream.writeInt(vietnamese.length - 1);
            for (int i = 0; i < vietnamese.length; i++)
                if (i != num)
                {
                    dataoutputstream.writeUTF(vietnamese[i]);
                    dataoutputstream.writeUTF(english[i]);
                }
            GameUtil.saveRecord("avNewWord", byteStream.toByteArray());
            dataoutputstream.close();
        }
        catch(Exception exception)
        {
            // Any write or save failure reports false, which perform turns into the not-allowed
            // message.
            return false;
        }
        return true;
    }

}
