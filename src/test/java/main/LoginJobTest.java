package main;

import static main.Emulator.*;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.GameServer;
import unnamed.*;

/** Logging in, character creation, registration and logging out, driven by keys. */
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
        // The old array is kept so the next check can show that a new catalogue was loaded, not
        // the kept one.
        ItemDef[] before = AvatarStore.parts;
        onLoop(() -> { // no catalogue kept, as at the first start
            AvatarStore.deleteAvatarRecords();
            AvatarStore.pendingSaves = -1;
        });
        logIn("demo", "123456");
        untilCityMap();
        assertNotSame(before, AvatarStore.parts);
        // Ids 0 through 53 give 54 entries.
        assertEquals("by id, up to the farm dog (53): 20 parts, 3 fish", 54, AvatarStore.parts.length);
        // Index 12 is part id 12, because the catalogue is ordered by id.
        assertEquals("ngắn", AvatarStore.parts[12].name);
        assertEquals(1, GameMidlet.player.gender);
        // worn() sorts the ids, so the order of player.items does not matter here.
        assertArrayEquals(new int[] { 0, 2, 6, 10, 12 }, worn());
        IntRange[] markers = (IntRange[]) Emulator.field(CityMapScreen.getInstance(), "cityMarkers");
        // Only neighbouring markers are compared, so each must differ from the one before it in
        // start or end.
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
        // After a refused login, no screen is left waiting for server messages.
        assertNull(MessageDispatcher.getInstance().delegate);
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

        // Logging out first lets the socket client below log in to the same account.
        onLoop(() -> AppInfo.instance.returnToLogin());
        try (WireClient again = new WireClient(server.getPort(), "newbie", "123456")) {
            // Login reply as read here: int id, a byte count, that many short part ids, then the
            // gender byte.
            DataInputStream in = again.expect(-4);
            in.readInt();
            int[] kept = new int[in.readByte()];
            for (int i = 0; i < kept.length; i++) {
                kept[i] = in.readShort();
            }
            // Sorted, so the order the server sends them in is not checked.
            Arrays.sort(kept);
            assertArrayEquals("the stand-in keeps the created character", new int[] { 1, 4, 8, 10, 15 }, kept);
            // 2 is the female gender chosen above.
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
        // Both fields are emptied first, so the empty-name check comes first whatever text the
        // form held before.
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
        // The right soft key removes the single "a", so the confirmation holds only "d" after the
        // next key.
        press(RIGHT_SOFT); // Xóa
        press('3'); // "d"
        press(FIRE);
        until("the terms are asked", () -> TERMS.equals(dialogText()));
        press(FIRE); // Đồng ý: the request goes
        // "demo" already exists, so the server refuses the name.
        dismiss("Game ID này đã bị người khác sử dụng. Xin chọn Game ID khác.");

        onLoop(() -> login.userField.setText("newuser"));
        press(FIRE);
        until("the terms are asked", () -> TERMS.equals(dialogText()));
        press(FIRE);
        dismiss("Không thể gửi tin nhắn."); // the SMS does not go: the unpaid answer
        try (WireClient c = new WireClient(server.getPort(), "newuser", "d")) {
            // next() reads the first message of any kind. -5 is the answer to a login that failed.
            assertEquals("no account was made", -5, c.next());
        }
    }

    @Test
    public void loggingOutClosesTheSessionAndLoggingInAgainWorks() throws Exception {
        onLoop(() -> AvatarStore.pendingSaves = -1); // the catalogue is asked for, as at a start
        logIn("demo", "123456");
        untilCityMap();
        until("the catalogue is kept", () -> AvatarStore.pendingSaves == 0 && GameUtil.loadRecord("avatarImgBig0") != null);
        // The store is removed after the first login saved it, so the second login has to fetch
        // sheet 0 again.
        RecordStore.deleteRecordStore("avatarImgBig0"); // as when closed mid-download: listed, its record not saved
        press(RIGHT_SOFT); // Đ.xuất
        until("logging out is asked", () -> "Bạn có muốn đăng xuất không ?".equals(dialogText()));
        press(FIRE); // Có
        until("the login screen is current", () -> AppInfo.currentScreen == LoginScreen.getInstance());
        assertFalse(Session.getInstance().isConnected());
        assertNull(MessageDispatcher.getInstance().delegate);
        onLoop(() -> AvatarStore.pendingSaves = -1); // the program started again
        logIn("demo", "123456");
        untilCityMap();
        until("sheet 0 is asked for, kept and built again", () -> AvatarStore.pendingSaves == 0
                && GameUtil.loadRecord("avatarImgBig0") != null && AvatarStore.getBigImage(0).image != null);
    }

    @Test
    public void aSheetLaidOverItsBaseLeavesTheBaseItsOwnBytes() throws Exception {
        logIn("demo", "123456");
        untilCityMap();
        // The two PNGs are the same length, so only their bytes tell the sheets apart.
        byte[] red = png(0xFF0000), blue = png(0x0000FF);
        assertEquals(red.length, blue.length);
        // The private static list is swapped for two sheets of our own, and the finally block puts
        // the old one back.
        Field list = AvatarStore.class.getDeclaredField("avatarImages");
        list.setAccessible(true);
        Object kept = list.get(null);
        Vector sheets = new Vector();
        sheets.addElement(sheet(101, -1, null)); // listed before its base
        sheets.addElement(sheet(100, -1, null));
        list.set(null, sheets);
        try {
            onLoop(() -> {
                // One count for each of the two saves below.
                AvatarStore.pendingSaves = 2;
                // 101 is saved over base 100 before 100's own bytes arrive. Each sheet must keep
                // its own colour.
                AvatarStore.saveBigImage(sheet(101, 100, red));
                AvatarStore.saveBigImage(sheet(100, -1, blue));
            });
            // getRGB returns ARGB, so opaque red is 0xFFFF0000.
            assertEquals(0xFFFF0000, pixel(AvatarStore.getBigImage(101).image));
            assertEquals(0xFF0000FF, pixel(AvatarStore.getBigImage(100).image));
        } finally {
            list.set(null, kept);
            onLoop(() -> { // the next login loads the catalogue afresh
                AvatarStore.deleteAvatarRecords();
                AvatarStore.pendingSaves = -1;
            });
        }
    }

    private static AvatarBigImage sheet(int id, int baseId, byte[] data) {
        AvatarBigImage sheet = new AvatarBigImage();
        sheet.id = (short) id;
        sheet.baseId = (short) baseId;
        sheet.data = data;
        return sheet;
    }

    /** A 1x1 PNG of the colour. */
    private static byte[] png(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static int pixel(Image image) {
        int[] argb = new int[1];
        // Arguments: offset 0, scan length 1, x 0, y 0, width 1, height 1.
        image.getRGB(argb, 0, 1, 0, 0, 1, 1);
        return argb[0];
    }
}
