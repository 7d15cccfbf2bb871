package main;

import static main.Emulator.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.GameServer;
import unnamed.*;

/** Friends, a top list and the chest, from the park, against the stand-in. */
public class PlayersJobTest {
    private GameServer server;

    @Before
    public void serve() throws Exception {
        server = Emulator.serve();
        FriendScreenTest.forgetLists();
    }

    @After
    public void leave() {
        Emulator.leave(server);
    }

    private static void intoThePark(String user) {
        logIn(user, "123456");
        until("the city map is current", () -> AppInfo.currentScreen == CityMapScreen.getInstance() && AppInfo.currentDialog == null);
        press(FIRE); // Chọn: the park marker
        until("the park is current", () -> AppInfo.currentScreen == ChatScreen.getInstance() && AppInfo.currentDialog == null);
    }

    /** Turns the open wheel or list to each item in turn and fires it. */
    static void choose(String... labels) {
        // Looks at up to 11 positions for each label (10 presses down) before failing.
        SelectorMenu menu = AppInfo.menu;
        for (String label : labels) {
            for (int turns = 0; ; turns++) {
                // Waits until the menu is still: list mode (0), or a wheel that has stopped
                // spinning and opened to a radius of at least 36. A key pressed earlier could be
                // lost.
                until("the menu stands still", () -> menu.active && ((Integer) field(menu, "mode") == 0
                        || (Integer) field(menu, "spinDirection") == 0 && (Integer) field(menu, "radius") >= 36));
                if (label.equals(((MenuItem) ((Vector) field(menu, "items")).elementAt(menu.selectedIndex)).label)) {
                    press(FIRE);
                    break;
                }
                assertTrue(label + " is in the menu", turns < 10);
                press(DOWN);
            }
        }
    }

    private static boolean wears(int part) {
        // findEntry takes a short id.
        return AvatarStore.findEntry(GameMidlet.player.items, (short) part) != null;
    }

    @Test
    public void aRequestIsAcceptedInSuKienThenTheFriendIsListedOnlineAndDeleted() throws Exception {
        try (WireClient other = new WireClient(server.getPort(), "demo2", "123456")) {
            other.expect(-4);
            intoThePark("demo");
            int me = GameMidlet.player.id;
            // A -21 with demo's id is demo2's friend request.
            other.send(-21, o -> o.writeInt(me));
            Vector events = (Vector) field(MessageScreen.getInstance(), "entries");
            until("the request waits in Sự kiện", () -> !events.isEmpty() && events.lastElement() instanceof RequestPopup);
            press(FIRE);
            choose("Sự kiện");
            press(FIRE); // the request, the last entry
            press(FIRE); // Đồng ý
            // The acceptance reaches demo2 as -19: demo's id, its name, then true.
            java.io.DataInputStream answer = other.expect(-19);
            assertEquals(me, answer.readInt());
            assertEquals("demo", answer.readUTF());
            assertTrue(answer.readBoolean());

            press(RIGHT_SOFT); // Đóng
            press(FIRE);
            // The first "Bạn bè" is the wheel entry, the second the entry in its list.
            choose("Bạn bè", "Bạn bè");
            until("the friends show", () -> AppInfo.currentScreen == FriendScreen.getInstance() && FriendScreen.items.size() == 1);
            MenuPanel friend = (MenuPanel) FriendScreen.items.elementAt(0);
            assertEquals("demo2", friend.name);
            assertTrue(friend.online);

            press(LEFT_SOFT); // Menu
            choose("Xóa bạn");
            dismiss("Đã xóa demo2 ra khỏi danh sách");
            // A -18 with an empty body asks for demo2's own friends. 0 shows the deletion reached
            // demo2's side too.
            other.send(-18, o -> { });
            assertEquals("demo2's friends", 0, other.expect(-18).readShort());
        }
    }

    @Test
    public void topDaiGiaListsTheAccountsByMoney() throws Exception {
        try (WireClient demo = new WireClient(server.getPort(), "demo", "123456")) {
            demo.expect(-4);
            // A chest upgrade costs 10000, taking demo from 50000 to 40000 before the list is
            // asked for.
            demo.send(-38, o -> o.writeShort(0)); // a chest upgrade leaves demo the poorer
            assertEquals(-10000, demo.expect(-33).readInt());
        }
        intoThePark("demo2");
        press(FIRE);
        choose("Bạn bè", "Top đại gia");
        until("the list shows", () -> AppInfo.currentScreen == FriendScreen.getInstance() && FriendScreen.items.size() == 3);
        String rows = "";
        for (int i = 0; i < 3; i++) {
            MenuPanel row = (MenuPanel) FriendScreen.items.elementAt(i);
            rows += " " + row.name + " " + row.getMoney();
        }
        // demo2 and user_alpha tie at 50000, and this also fixes their order.
        assertEquals(" demo2 50000 user_alpha 50000 demo 40000", rows);
        MenuPanel first = (MenuPanel) FriendScreen.items.elementAt(0);
        assertEquals(1, first.level);
    }

    /** Bản thân's tab Rương đồ (the fourth). */
    private static void chest() {
        press(FIRE);
        choose("Bản thân");
        until("the own details show", () -> AppInfo.currentScreen == ShopScreen.getInstance() && AppInfo.currentDialog == null);
        // Tabs count from 0.
        while (ShopScreen.tabIndex != 3) {
            press(RIGHT);
        }
    }

    @Test
    public void aChestPartIsDiscardedForGoodAnotherIsWornAgainAndTheChestUpgrades() throws Exception {
        intoThePark("demo");
        press(FIRE);
        choose("Giao dịch");
        until("the shop shows", () -> AppInfo.currentScreen == ShopScreen.getInstance());
        press(FIRE); // Mua: Áo vest (16), the red shirt (6) goes to the chest
        until("the vest is worn", () -> wears(16) && !wears(6) && AppInfo.currentDialog == null);

        chest();
        // The red shirt the vest replaced is the first chest entry.
        assertEquals(6, ((ItemEntry) GameMidlet.inventory.elementAt(0)).partId);
        press(LEFT_SOFT); // Bỏ
        press(FIRE); // Có
        until("the chest is empty", () -> GameMidlet.inventory.size() == 0 && AppInfo.currentDialog == null);
        until("back on Bản thân", () -> ShopScreen.tabIndex == 0);
        press(FIRE); // Nâng cấp rương
        press(FIRE); // Có
        dismiss("Rương đồ đã lên cấp 1.");
        // 50000, less 500 for the vest and 10000 for the upgrade, is 39500.
        assertEquals(50000 - 500 - 10000, GameMidlet.player.getMoney());
        press(RIGHT_SOFT);

        press(FIRE);
        choose("Giao dịch");
        until("the shop shows", () -> AppInfo.currentScreen == ShopScreen.getInstance());
        press(FIRE); // the vest again: taken off, into the chest
        until("the vest is off", () -> !wears(16) && AppInfo.currentDialog == null);
        chest();
        // One entry: the discarded shirt did not come back.
        assertEquals("the chest as the stand-in keeps it", 1, GameMidlet.inventory.size());
        assertEquals(16, ((ItemEntry) GameMidlet.inventory.elementAt(0)).partId);
        press(FIRE); // Sử dụng
        press(FIRE); // Có
        until("the vest is worn again", () -> wears(16) && AppInfo.currentDialog == null);
    }
}
