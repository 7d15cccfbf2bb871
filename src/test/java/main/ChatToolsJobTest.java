package main;

import static main.Emulator.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.GameServer;
import unnamed.*;

/** The park menu's chat tools, in park 9; a second player is the test's own socket client. */
public class ChatToolsJobTest {
    private GameServer server;
    private ChatScreen chat;
    private boolean remembered;

    @Before
    public void serve() throws Exception {
        server = Emulator.serve();
        chat = ChatScreen.getInstance();
    }

    @After
    public void leave() {
        Emulator.leave(server);
        // Runs after leave(), which returns to the login form with the name field focused, where
        // toggleRemember starts.
        if (remembered) {
            toggleRemember(); // Bỏ: as the other tests find the form
        }
    }

    /** Down from the name field to the remember box, fire, and back up. */
    private static void toggleRemember() {
        LoginScreen login = LoginScreen.getInstance();
        press(DOWN);
        press(DOWN);
        // The box has the focus when neither text field has it.
        until("the remember box is the centre command", () -> !login.userField.focused && !login.passField.focused);
        press(FIRE);
        press(UP);
        press(UP);
        until("the name field has the focus", () -> login.userField.focused);
    }

    private static void enterPark() {
        enterPark("demo");
    }

    private static void enterPark(String user) {
        logIn(user, "123456");
        until("the city map is current", () -> AppInfo.currentScreen == CityMapScreen.getInstance() && AppInfo.currentDialog == null);
        press(FIRE); // Chọn: the park marker, selected at the start
        until("the park is current", () -> AppInfo.currentScreen == ChatScreen.getInstance() && AppInfo.currentDialog == null);
    }

    /** Menu, down to the item, fire. */
    private static void choose(String label) {
        press(LEFT_SOFT);
        until("the menu is open", () -> AppInfo.menu.active);
        Vector items = (Vector) field(AppInfo.menu, "items");
        // Bounded by the item count, so a missing label ends the loop and the assertion reports
        // it.
        for (int i = 0; i < items.size() && !label.equals(((MenuItem) items.elementAt(AppInfo.menu.selectedIndex)).label); i++) {
            press(DOWN);
        }
        assertEquals(label, ((MenuItem) items.elementAt(AppInfo.menu.selectedIndex)).label);
        press(FIRE);
    }

    /** The prompt asks title; the text is entered (null: what it offers is kept) and OK pressed. */
    private static void answer(String title, String text) {
        until("\"" + title + "\" is asked", () -> AppInfo.currentDialog == AppInfo.inputDialog
                && title.equals(field(AppInfo.inputDialog, "title")));
        if (text != null) {
            // Set on the loop's thread, as the program's own input code does.
            onLoop(() -> AppInfo.inputDialog.textField.setText(text));
        }
        press(LEFT_SOFT);
    }

    /** The first of the next 30 park chat lines the second player hears ("id: text") that starts so. */
    private static String hear(WireClient other, String start) throws Exception {
        // Only 30 lines are read, so a line that never comes fails the test instead of waiting
        // forever.
        for (int i = 0; i < 30; i++) {
            DataInputStream in = other.expect(55);
            String line = in.readInt() + ": " + in.readUTF();
            if (line.startsWith(start)) {
                return line;
            }
        }
        throw new AssertionError("not heard: " + start);
    }

    @Test
    public void theQuizAsksTheSecondPlayerInTurnUntilItIsTurnedOff() throws Exception {
        try (WireClient other = new WireClient(server.getPort(), "demo2", "123456")) {
            int otherId = other.expect(-4).readInt();
            other.send(50, o -> { o.writeByte(9); o.writeByte(-1); o.writeShort(200); o.writeShort(100); });
            other.expect(50);
            // Set right after toggling, so leave() turns the box off again even if a later step
            // fails.
            toggleRemember(); // Nhớ: the quiz is open to the remembered accounts that the gate lists
            remembered = true;
            enterPark("user_alpha");
            choose("Bật dạy tiếng Anh");
            // Position 0 and one second between questions.
            answer("Nhập vị trí từ", "0");
            answer("Nhập th.gian (giây)", "1");
            String me = GameMidlet.player.id + ": ", word = chat.vietnameseWords[0], english = chat.englishWords[0];
            assertEquals(me + word + "... tiếng Anh là gì?", hear(other, me + word));
            other.send(55, o -> o.writeUTF(english));
            MenuPanel seen = WorldMap.findActor(otherId);
            until("the answer shows over the second player", () -> seen.bubble != null
                    && english.equals(((String[]) field(seen.bubble, "lines"))[0]));
            assertEquals(me + "Đáp án: " + word + " tiếng Anh là " + english, hear(other, me + "Đáp án"));

            choose("Tắt dạy tiếng Anh");
            other.send(55, o -> o.writeUTF("a"));
            // Lines already on their way are drained first.
            hear(other, otherId + ": a"); // what was on its way has come
            // Longer than the one-second interval, so a question would have come by now if the
            // quiz were still on.
            Thread.sleep(2500);
            other.send(55, o -> o.writeUTF("b"));
            // The empty start takes the very next line, which must be the second player's own.
            assertEquals(otherId + ": b", hear(other, ""));
        }
    }

    @Test
    public void theQuizIsRefusedToAnAccountTheGateDoesNotList() {
        enterPark();
        choose("Bật dạy tiếng Anh");
        dismiss("Chức năng này đang trong giai đoạn xây dựng. Bạn không thể sử dụng!");
        assertFalse(chat.englishMode);
    }

    @Test
    public void autoChatEndsAtTheRegistrationRefusal() throws Exception {
        enterPark();
        byte[][] records = new byte[2][];
        String[] names = { "avImei", "avatarImgData" };
        // Both records are read and their stores removed; the finally block writes back only those
        // that held data.
        onLoop(() -> { // a phone never recorded
            for (int i = 0; i < 2; i++) {
                records[i] = GameUtil.loadRecord(names[i]);
                try {
                    RecordStore.deleteRecordStore(names[i]);
                } catch (Exception e) {
                }
            }
        });
        try {
            choose("Bật chat tự động");
            answer("Nhập mã đăng ký", "1234");
            dismiss("Mã đăng ký không đúng ! Bạn vui lòng nhập lại.");
            assertFalse(chat.autoChat);
        } finally {
            onLoop(() -> {
                for (int i = 0; i < 2; i++) {
                    if (records[i] != null) {
                        GameUtil.saveRecord(names[i], records[i]);
                    }
                }
            });
        }
        choose("Bật chat tự động"); // a recorded phone without a valid code
        until("the login screen is current", () -> AppInfo.currentScreen == LoginScreen.getInstance());
        // An empty run waits one full loop pass, so the action has finished before the dialog is
        // checked.
        onLoop(() -> { }); // the action has run to its end
        assertNull(AppInfo.currentDialog);
        assertFalse(chat.autoChat);
    }

    @Test
    public void aWordIsAddedAndOnlyAPositionInTheListIsDeleted() throws Exception {
        enterPark();
        int count = chat.vietnameseWords.length;
        choose("Thêm từ vựng");
        answer("Nhập từ tiếng Việt", "quả bóng");
        answer("Nhập từ tiếng Anh", "ball");
        dismiss("Đã thêm từ vựng thành công!");
        assertEquals("quả bóng", chat.vietnameseWords[count]);
        assertEquals("ball", chat.englishWords[count]);
        // After the addition the list has count + 1 pairs, positions 0 to count; -1 and count + 1
        // lie outside it.
        for (String wrong : new String[] { "-1", String.valueOf(count + 1) }) {
            choose("Xóa từ vựng");
            answer("Nhập vị trí từ", wrong);
            dismiss("Không xác định được từ cần xóa! Bạn thử nhập số nhỏ hơn.");
            assertEquals(count + 1, chat.vietnameseWords.length);
            assertEquals("ball", chat.englishWords[count]);
        }
        choose("Xóa từ vựng");
        // The prompt offers position count, the pair just added.
        until("the last pair's position is offered", () -> String.valueOf(count).equals(AppInfo.inputDialog.textField.getText()));
        answer("Nhập vị trí từ", null);
        dismiss("Đã xóa từ vựng thành công!");
        assertEquals(count, chat.vietnameseWords.length);
        assertFalse(Arrays.asList(chat.vietnameseWords).contains("quả bóng"));
    }
}
