package main;

import static main.Emulator.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.GameServer;
import unnamed.*;

/** Issue 3: logging in, character creation, registration and logging out, driven by keys. */
public class LoginJobTest {
    private static final String TERMS = "Bạn phải chấp nhận điều khoản của game trước khi đăng ký";
    private GameServer server;

    @Before
    public void serve() throws Exception {
        server = Emulator.serve();
    }

    @After
    public void leave() {
        Emulator.leave(server);
    }

    private static void untilCityMap() {
        until("the city map is current", () -> AppInfo.currentScreen == CityMapScreen.getInstance() && AppInfo.currentDialog == null);
    }

    /** The part ids the player wears, in order of id. */
    private static int[] worn() {
        int[] ids = new int[GameMidlet.player.items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((ItemEntry) GameMidlet.player.items.elementAt(i)).partId;
        }
        Arrays.sort(ids);
        return ids;
    }

    @Test
    public void demoLoadsTheCatalogueThenTheCityMapWithItsMarkers() {
        ItemDef[] before = AvatarStore.parts;
        onLoop(() -> { // no catalogue kept, as at the first start
            AvatarStore.deleteAvatarRecords();
            AvatarStore.pendingSaves = -1;
        });
        logIn("demo", "123456");
        untilCityMap();
        assertNotSame(before, AvatarStore.parts);
        assertEquals("by id, up to the farm dog (53): 20 parts, 3 fish", 54, AvatarStore.parts.length);
        assertEquals("ngắn", AvatarStore.parts[12].name);
        assertEquals(1, GameMidlet.player.gender);
        assertArrayEquals(new int[] { 0, 2, 6, 10, 12 }, worn());
        IntRange[] markers = (IntRange[]) Emulator.field(CityMapScreen.getInstance(), "cityMarkers");
        for (int i = 1; i < markers.length; i++) { // six, each at its own place
            assertTrue(markers[i].start != markers[i - 1].start || markers[i].end != markers[i - 1].end);
        }
        assertEquals(2, CityMapScreen.getInstance().state);
        assertEquals("Chọn", CityMapScreen.getInstance().centerCommand.label);
    }

    @Test
    public void aWrongPasswordShowsTheServersNoticeOnTheLoginScreen() {
        logIn("demo", "654321");
        dismiss("Sai tên tài khoản hoặc mật khẩu.");
        assertSame(LoginScreen.getInstance(), AppInfo.currentScreen);
        assertNull(PacketHandler2.getInstance().delegate);
    }

    @Test
    public void newbieMakesAFemaleCharacterWithTheNextHair() throws Exception {
        logIn("newbie", "123456");
        until("character creation is current", () -> AppInfo.currentScreen == CharacterCreate.getInstance() && AppInfo.currentDialog == null);
        press(RIGHT); // gender row: female, her first parts
        until("her first parts are worn", () -> GameMidlet.player.gender == 2 && Arrays.equals(worn(), new int[] { 1, 4, 8, 10, 14 }));
        press(DOWN); // hair row
        press(RIGHT); // the next hair
        until("her second hair is worn", () -> Arrays.equals(worn(), new int[] { 1, 4, 8, 10, 15 }));
        press(FIRE); // Xong
        untilCityMap();
        assertEquals(2, GameMidlet.player.gender);
        assertArrayEquals(new int[] { 1, 4, 8, 10, 15 }, worn());

        onLoop(() -> AppInfo.instance.returnToLogin());
        try (WireClient again = new WireClient(server.getPort(), "newbie", "123456")) {
            DataInputStream in = again.expect(-4);
            in.readInt();
            int[] kept = new int[in.readByte()];
            for (int i = 0; i < kept.length; i++) {
                kept[i] = in.readShort();
            }
            Arrays.sort(kept);
            assertArrayEquals("the stand-in keeps the created character", new int[] { 1, 4, 8, 10, 15 }, kept);
            assertEquals(2, in.readByte());
        }
    }

    @Test
    public void registrationChecksTheFormThenAsksTheServerAndSendsNoPaidSms() throws Exception {
        LoginScreen login = LoginScreen.getInstance();
        press(LEFT_SOFT); // Menu
        until("the menu is open", () -> AppInfo.menu.active);
        press(FIRE); // Đăng ký
        until("the registration form is current", () -> login.centerCommand.label.equals("Đăng ký"));
        onLoop(() -> {
            login.userField.setText("");
            login.passField.setText("");
        });
        press(FIRE);
        dismiss("Bạn chưa nhập tên");
        onLoop(() -> login.userField.setText("demo"));
        press(FIRE);
        dismiss("Bạn chưa nhập mật khẩu");
        onLoop(() -> login.passField.setText("d"));
        press(FIRE);
        dismiss("Bạn chưa nhập lại mật khẩu.");
        press(UP); // the confirmation field
        press('2'); // "a"
        press(FIRE);
        dismiss("Hai mật khẩu không giống nhau.");
        press(RIGHT_SOFT); // Xóa
        press('3'); // "d"
        press(FIRE);
        until("the terms are asked", () -> TERMS.equals(dialogText()));
        press(FIRE); // Đồng ý: the request goes
        dismiss("Game ID này đã bị người khác sử dụng. Xin chọn Game ID khác.");

        onLoop(() -> login.userField.setText("newuser"));
        press(FIRE);
        until("the terms are asked", () -> TERMS.equals(dialogText()));
        press(FIRE);
        dismiss("Không thể gửi tin nhắn."); // the SMS does not go: the unpaid answer
        try (WireClient c = new WireClient(server.getPort(), "newuser", "d")) {
            assertEquals("no account was made", -5, c.next());
        }
    }

    @Test
    public void loggingOutClosesTheSessionAndLoggingInAgainWorks() {
        logIn("demo", "123456");
        untilCityMap();
        press(RIGHT_SOFT); // Đ.xuất
        until("logging out is asked", () -> "Bạn có muốn đăng xuất không ?".equals(dialogText()));
        press(FIRE); // Có
        until("the login screen is current", () -> AppInfo.currentScreen == LoginScreen.getInstance());
        assertFalse(Session.getInstance().isConnected());
        assertNull(PacketHandler2.getInstance().delegate);
        logIn("demo", "123456");
        untilCityMap();
    }
}
