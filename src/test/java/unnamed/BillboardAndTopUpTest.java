package unnamed;

import static main.Emulator.field;
import static main.Emulator.hold;
import static main.Emulator.until;
import static org.junit.Assert.*;
import static unnamed.ParkWire.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.junit.*;

import main.AppInfo;
import main.GameMidlet;

/** What the server sends for park 11's billboards (-42) and the bank's top-up list (-32), in the running program. */
public class BillboardAndTopUpTest {
    /**
     * One connection serves every test here; it is opened once before them and closed once after
     * them.
     */
    private static ParkWire wire;

    interface Body {
        void write(DataOutputStream o) throws IOException;
    }

    @BeforeClass
    public static void connect() throws Exception {
        wire = new ParkWire();
    }

    @AfterClass
    public static void close() throws Exception {
        // The -42 message leaves its objects in AvatarStore, which is static, so they are cleared
        // before later test classes run.
        AvatarStore.setObjects(null);
        wire.close();
    }

    /**
     * The body is built with DataOutputStream, so each writeUTF puts a two-byte length before its
     * text, the form the program reads back.
     */
    private static byte[] body(Body body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        body.write(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    /** One billboard of one cell, its kind apart. */
    private static void billboard(DataOutputStream o, String detail, String url, int map, int column, int row) throws IOException {
        // The fields are written in the order the -42 reader takes them. Only the map byte and the
        // cell (column, row) vary between billboards.
        o.writeShort(1);
        o.writeUTF("Bảng");
        o.writeUTF(detail);
        o.writeUTF(url);
        o.writeUTF("");
        o.writeUTF("");
        o.writeByte(1);
        // Entering park 11 loads map 12. Only a billboard whose map byte matches the map shown
        // marks a cell, which is why the one for map 14 leaves ground.
        o.writeByte(map);
        o.writeByte(column);
        o.writeByte(row);
    }

    @Test
    public void billboardsMarkCellsOfTheirOwnMapAndOkAsksForTheKindThatFollowsThemAll() throws Exception {
        wire.send(-42, body(o -> {
            o.writeByte(2);
            billboard(o, "Bảng A", "", 12, 4, 3);
            billboard(o, "Bảng B", "http://b/", 14, 6, 3);
            o.writeByte(5); // kinds
            o.writeByte(-1);
        }));
        wire.enter(11); // map12
        // Cells are 24 pixels wide, so cell (4, 3) is read at pixel (96, 72).
        assertEquals(42, WorldMap.getTile(4 * 24, 3 * 24));
        assertEquals("the other map's billboard", 39, WorldMap.getTile(6 * 24, 3 * 24));
        assertEquals(-1, ((ItemData) AvatarStore.objectList.elementAt(1)).kind);

        // The player stands at the centre (+12) of cell (5, 3), just right of the billboard at
        // column 4, so holding LEFT walks into it.
        GameMidlet.player.setPosition(5 * 24 + 12, 3 * 24 + 12);
        hold(LEFT, "the billboard's menu shows", () -> AppInfo.currentDialog != null);
        assertEquals("Bảng A", dialog());
        tap(FIRE); // OK
        assertEquals(5, wire.next(-49).readByte());
    }

    @Test
    public void theTopUpListOpensTheAccountScreenWhoseRowsUpAndDownChoose() throws Exception {
        wire.enter(11);
        GameMidlet.player.name = "an";
        wire.send(-32, body(o -> {
            o.writeUTF("Nạp SMS");
            o.writeUTF("AV NAP ");
            o.writeUTF("8155");
            o.writeUTF("Nạp thẻ");
            o.writeUTF("http://nap/?u=@username");
            o.writeUTF("");
        }));
        AccountScreen screen = AccountScreen.getInstance();
        until("the account screen opens", () -> AppInfo.currentScreen == screen && AppInfo.currentDialog == null);
        assertSame(ChatScreen.getInstance(), screen.previous);
        assertEquals(2, screen.items.size());
        // With two rows, UP from row 0 wraps to row 1, and two DOWNs go 1 → 0 → 1.
        tap(UP);
        assertEquals("round to the last row", 1, screen.state);
        tap(DOWN);
        tap(DOWN);
        assertEquals(1, screen.state);

        tap(-6); // Nạp tiền on the link: a question, the player's name in the address
        assertEquals("Bạn có muốn thoát game để vào mục này không?", dialog());
        Action open = ((MenuItem) ((Vector) field(AppInfo.currentDialog, "options")).elementAt(0)).action;
        assertEquals("http://nap/?u=an", field(open, "url"));
        tap(RIGHT); // Không
        tap(FIRE);
        assertNull(dialog());

        // The key is held down for four frames and then released. The menu must still turn only
        // one step, not once per frame.
        key("keyPressed", RIGHT);
        frames(4);
        key("keyReleased", RIGHT);
        assertEquals("held, it turns once to Bản thân", 1, field(screen, "menuState"));
        tap(-7); // Đóng
        assertSame(ChatScreen.getInstance(), AppInfo.currentScreen);
    }
}
