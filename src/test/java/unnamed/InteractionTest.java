package unnamed;

import static main.Emulator.until;
import static org.junit.Assert.*;
import static unnamed.ParkWire.*;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.*;

import main.AppInfo;
import main.Emulator;
import main.GameMidlet;

/**
 * The player menu's acts on the selected player in a park (Đánh, Hôn, Tặng quà): a refusal shows
 * its message and sends nothing; an accepted act sends 59 with the player's id and its kind.
 */
public class InteractionTest {
    /**
     * One loopback connection and one park entry serve every test of the class.
     */
    private static ParkWire wire;
    private static Vector catalog;
    private final ChatScreen chat = ChatScreen.getInstance();
    private final MenuPanel other = new MenuPanel();

    @BeforeClass
    public static void connect() throws Exception {
        wire = new ParkWire();
        wire.enter(11);
        // Kept so that close can put back the catalog that other test classes see.
        catalog = AvatarStore.itemInfos;
        if (catalog == null) { // as after a login, with no gifts in the catalog
            AvatarStore.itemInfos = new Vector();
        }
    }

    @AfterClass
    public static void close() throws Exception {
        AvatarStore.itemInfos = catalog;
        wire.close();
    }

    @Before
    public void selectAPlayerOfTheOtherGender() throws Exception {
        // Every test starts with no dialog and a player of gender 1 facing player 7 of gender 2,
        // the pair a kiss needs; sent checks for the id 7.
        AppInfo.closeDialog();
        GameMidlet.player.gender = 1;
        other.id = 7;
        other.gender = 2;
        ChatScreen.selectedPlayer = other;
    }

    /**
     * After the message, quiet fails if anything beyond positions and poses went out. The dialog
     * is closed so that the next act starts without one.
     */
    private void refused(String message, Action act) throws Exception {
        act.perform();
        assertEquals(message, dialog());
        wire.quiet();
        AppInfo.closeDialog();
    }

    private void sent(int kind) throws Exception {
        DataInputStream request = wire.next(59);
        // The body of 59 is the player's id as an int, then the act's kind as a short.
        assertEquals(7, request.readInt());
        assertEquals(kind, request.readShort());
    }

    @Test
    public void hitIsRefusedToTheHungryAndTheTooAggressive() throws Exception {
        // The limits lie between these values: satiety 9 is refused and 10 passes, aggression 80
        // is refused and 79 passes.
        GameMidlet.stats.satiety = 9;
        GameMidlet.stats.aggression = 0;
        refused("Bạn đang đói bụng. Hãy đi kiếm gì ăn đi.", new HitAction(chat));
        GameMidlet.stats.satiety = 10;
        GameMidlet.stats.aggression = 80;
        refused("Đừng hung dữ quá.", new HitAction(chat));
        GameMidlet.stats.aggression = 79;
        // With nobody selected, the act shows nothing and sends nothing.
        ChatScreen.selectedPlayer = null; // the player left the park while the menu was open
        new HitAction(chat).perform();
        assertNull(dialog());
        wire.quiet();
        ChatScreen.selectedPlayer = other;
        new HitAction(chat).perform();
        sent(100);
    }

    @Test
    public void theWheelsCloseKeyShutsItWithoutTakingItsTurn() throws Exception {
        int focus = ChatScreen.socialFocus;
        Emulator.onLoop(chat::showFriendMenu);
        Emulator.tap(BaseScreen.softKeys[2].x + 20, BaseScreen.softKeys[2].y + 11);
        until("the wheel is closed", () -> !AppInfo.menu.active);
        // Closing the wheel must leave the focus on the item it had.
        assertEquals(focus, ChatScreen.socialFocus);
        wire.quiet();
    }

    @Test
    public void kissGoesOnlyToAnIdlePlayerOfTheOtherGender() throws Exception {
        other.actionState = 9; // taking a gift
        new KissAction(chat).perform();
        // A busy player gets neither a message nor a request.
        assertNull(dialog());
        wire.quiet();
        other.actionState = 0;
        other.gender = 1;
        refused("Bạn không được hôn người cùng giới tính.", new KissAction(chat));
        other.gender = 2;
        new KissAction(chat).perform();
        sent(101);
    }

    @Test
    public void flowersAreGivenOnlyWhenConfirmedAndPaidFor() throws Exception {
        GameMidlet.player.setMoney(1000);
        Action buy = openFlowers();
        buy.perform();
        assertEquals("Bạn muốn tặng hoa rơi không ?", dialog());
        // RIGHT moves to the second choice, which FIRE then takes.
        tap(RIGHT); // Không
        tap(FIRE);
        assertNull(dialog());
        wire.quiet();
        // With no money, the confirmed gift closes the shop and shows the shortage instead of
        // sending.
        GameMidlet.player.setMoney(0);
        buy.perform();
        tap(FIRE); // Có
        // The shop closes before the message appears, so the message is read only once the park is
        // current again.
        until("the shop has closed", () -> AppInfo.currentScreen == chat);
        assertEquals("Bạn không đủ tiền", dialog());
        wire.quiet();
        GameMidlet.player.setMoney(1000);
        openFlowers().perform();
        tap(FIRE);
        // Flowers go as kind 0 of request 59.
        sent(0);
    }

    /** Tặng quà opens the gift shop; its last entry buys the falling flowers. */
    private Action openFlowers() {
        new GiveGiftAction(chat).perform();
        Vector entries = ShopScreen.getInstance().itemLists[ShopScreen.tabIndex];
        // Makes sure the action taken is the flowers' and not another gift's.
        assertTrue(entries.lastElement() instanceof FallingFlowerItem);
        return ((MenuItem) entries.lastElement()).action;
    }
}
