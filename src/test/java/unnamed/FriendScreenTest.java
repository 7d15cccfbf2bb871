package unnamed;

import static main.Emulator.until;
import static org.junit.Assert.*;

import java.io.*;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.*;

import main.AppInfo;

/** FriendScreen's lists: which one a list that comes fills, and the paging of the top lists. */
public class FriendScreenTest {
    /**
     * One connection, entered into park 11 once, serves every test here.
     */
    private static ParkWire wire;
    private final FriendScreen screen = FriendScreen.getInstance();

    @BeforeClass
    public static void connect() throws Exception {
        wire = new ParkWire();
        wire.enter(11);
    }

    @AfterClass
    public static void close() throws Exception {
        AppInfo.instance.returnToLogin();
        wire.close();
    }

    /** No top list kept from before (the lists last while the program runs). */
    public static void forgetLists() throws Exception {
        // Both caches are static and have two slots each. A fresh Vector[2] holds nulls, so the
        // tabs ask the server again.
        for (String name : new String[] { "cachedFriends", "cachedOthers" }) {
            Field f = FriendScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, new Vector[2]);
        }
    }

    @Before
    public void fresh() throws Exception {
        forgetLists();
        // With friends unknown (null), a friend request first asks for the list with -18.
        FriendScreen.friends = null;
        AppInfo.closeDialog();
    }

    @Test
    public void aFriendsListGoesToFriendsWhicheverTabWasShownLastAndTheRequestGoesOn() throws Exception {
        screen.showRankingTab(); // Top đại gia
        assertEquals(0, wire.next(31).readByte());
        MenuPanel other = new MenuPanel();
        other.id = 7;
        ChatScreen.sendFriendRequest(other); // friends not known yet: asked first
        wire.next(-18);
        wire.send(-18, new byte[] { 0, 0 });
        // After the empty list arrives, the request for id 7 still goes out, and friends becomes
        // empty rather than null.
        assertEquals(7, wire.next(-21).readInt());
        assertEquals(0, FriendScreen.friends.size());
    }

    @Test
    public void viewMoreAsksTheNextPageAndAnEmptyPageGoesBackToTheFirst() throws Exception {
        screen.showOthersTab(); // Top cao thủ
        assertEquals(0, wire.next(30).readByte());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream row = new DataOutputStream(bytes);
        row.writeByte(0);
        row.writeInt(7);
        row.writeUTF("b");
        row.writeInt(900);
        row.writeByte(0);
        row.writeInt(250); // level 1 (100) and 150 of 200
        wire.send(30, bytes.toByteArray());
        until("the page shows", () -> AppInfo.currentScreen == screen && FriendScreen.items.size() == 1);
        MenuPanel shown = (MenuPanel) FriendScreen.items.elementAt(0);
        // 250 - 100 = 150 into level 1, and 150 of 200 is 75%, which gives "b 1+75%".
        assertEquals("b 1+75%", shown.name + " " + shown.level + "+" + shown.levelPercent + "%");
        // A top list fills the shown items only; friends stays unknown.
        assertNull(FriendScreen.friends);

        screen.loadNextPage(); // Xem Thêm
        assertEquals(1, wire.next(30).readByte());
        // The page byte 1 with no rows is an empty page, so page 0 is asked for again.
        wire.send(30, new byte[] { 1 });
        assertEquals("an empty page asks for the first", 0, wire.next(30).readByte());
    }
}
