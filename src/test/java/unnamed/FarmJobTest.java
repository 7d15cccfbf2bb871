package unnamed;

import static main.Emulator.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import main.AppInfo;
import main.Emulator;
import main.GameMidlet;
import stubs.GameServer;

/** The farm against the stand-in, whose crops here grow a step each millisecond. */
public class FarmJobTest {
    private GameServer server;

    @Before
    public void serve() throws Exception {
        System.setProperty("farm.tick", "1");
        server = Emulator.serve();
    }

    @After
    public void leave() {
        Emulator.leave(server);
    }

    /** From the city map's Nông trại to the farm, the player by the house door. */
    private static void enterTheFarm() {
        logIn("demo", "123456");
        until("the city map is current", () -> AppInfo.currentScreen == CityMapScreen.getInstance() && AppInfo.currentDialog == null);
        press(DOWN); // from "Khu giải trí" to "Nông trại"
        press(FIRE);
        untilTheFarm();
        // The farm shown must be the player's own, not a visited one.
        assertEquals(GameMidlet.player.id, ItemCatalog.currentId);
    }

    private static void untilTheFarm() {
        until("the farm is shown", () -> AppInfo.currentScreen == EffectRenderer.getInstance() && WorldMap.currentMap == 25
                && AppInfo.background.loaded && AppInfo.currentDialog == null);
    }

    private static String focused() {
        return ((MenuItem) ((Vector) field(AppInfo.menu, "items")).elementAt(AppInfo.menu.selectedIndex)).label;
    }

    /** Turns the action wheel to the entry and takes it. */
    private static void choose(String label) {
        // The wheel is turned at most ten times. If the label never comes up, FIRE takes whatever
        // entry is focused.
        for (int i = 0; i < 10; i++) {
            // Focus is read only once the wheel has stopped turning and is open to radius 36 or
            // more.
            until("the wheel stands still", () -> AppInfo.menu.active && (Integer) field(AppInfo.menu, "spinDirection") == 0
                    && (Integer) field(AppInfo.menu, "radius") >= 36);
            if (label.equals(focused())) {
                break;
            }
            press(RIGHT);
        }
        press(FIRE);
    }

    /** Chăm sóc on the plot the player stands on, then the entry; the farm shown again. */
    private static void tend(String label, String refusal) {
        press(FIRE);
        choose(label);
        if (refusal != null) {
            dismiss(refusal);
        }
        untilTheFarm();
    }

    @Test
    public void demoBuysASeedPlantsItGivesItWhatItNeedsHarvestsAndSellsTheFruitsThenLeavesByTheGate() throws Exception {
        enterTheFarm();
        EffectRenderer farm = EffectRenderer.getInstance();
        assertEquals(20, EffectRenderer.plots.length);
        assertNotNull("twenty plots on the map", farm.markers[19]);
        // balances[1] holds the farm account, separate from getMoney().
        int account = GameMidlet.player.balances[1];

        press(LEFT_SOFT); // Menu > Cửa hàng: the seeds, one of the first bought
        choose("Cửa hàng");
        until("the shop opens", () -> AppInfo.currentScreen == ShopScreen.getInstance());
        press(FIRE);
        press(RIGHT);
        press(FIRE);
        untilTheFarm();
        ShopItem seed = (ShopItem) EffectRenderer.fruits.elementAt(0);
        assertEquals(1, seed.quantity);
        assertEquals(account - seed.prices[0], GameMidlet.player.balances[1]);

        MapItemEntry plot = farm.markers[0];
        // The player is placed at the plot cell's centre: cell * 24 + 12.
        onLoop(() -> GameMidlet.player.setPosition(plot.x * 24 + 12, plot.y * 24 + 12));
        until("the plot can be tended", () -> farm.centerCommand != null);
        press(FIRE); // Chăm sóc > Trồng: the seeds to plant
        choose("Trồng");
        until("the seeds show", () -> AppInfo.currentScreen == ShopScreen.getInstance());
        press(FIRE);
        untilTheFarm();
        // A plot packs crop id << 16 | stage << 8 | needs. A fresh planting has stage 0 and no
        // needs.
        assertEquals("planted", seed.id << 16, EffectRenderer.plots[0]);

        // Weedkiller is refused here because it is not needed. Meanwhile the crop has grown: with
        // seed id 3, the next value would be 3 << 16 | 2 << 8 | 1 = 197121.
        tend("Thuốc diệt cỏ", "Cây không cần Thuốc diệt cỏ.");
        assertEquals("grown two stages, it needs fertiliser", seed.id << 16 | 2 << 8 | 1, EffectRenderer.plots[0]);
        tend("Phân bón", null);
        assertEquals(seed.id << 16 | 2 << 8, EffectRenderer.plots[0]);
        tend("Thuốc trừ sâu", null);
        assertEquals(seed.id << 16 | 4 << 8, EffectRenderer.plots[0]);
        tend("Thuốc diệt cỏ", null);
        assertEquals(seed.id << 16 | 6 << 8, EffectRenderer.plots[0]);
        tend("Thu hoạch", null);
        assertEquals("harvested", 0, EffectRenderer.plots[0]);
        ShopItem fruits = (ShopItem) EffectRenderer.products.elementAt(0);
        assertEquals(seed.id, fruits.id);
        assertEquals(5, fruits.quantity);

        account = GameMidlet.player.balances[1];
        // Cell (15, 3) is below the barn's door, so holding UP walks in.
        onLoop(() -> GameMidlet.player.setPosition(15 * 24 + 12, 3 * 24 + 12)); // below the barn's door
        hold(UP, "the barn opens", () -> AppInfo.currentScreen == ShopScreen.getInstance());
        press(FIRE); // Bán
        untilTheFarm();
        assertTrue(EffectRenderer.products.isEmpty());
        assertEquals(account + 5 * fruits.prices[0], GameMidlet.player.balances[1]);

        // Cell (1, 3) is by the gate, so holding LEFT leaves the farm.
        onLoop(() -> GameMidlet.player.setPosition(24 + 12, 3 * 24 + 12));
        hold(LEFT, "the gate leads to the city map", () -> AppInfo.currentScreen == CityMapScreen.getInstance()
                && AppInfo.currentDialog == null);
    }

    @Test
    public void theHouseDoorMovesMoneyBetweenTheAccountsButNoMoreThanTheAccountHolds() throws Exception {
        enterTheFarm();
        int money = GameMidlet.player.getMoney(), account = GameMidlet.player.balances[1];
        AccountScreen screen = AccountScreen.getInstance();
        hold(LEFT, "the house door opens the account screen", () -> AppInfo.currentScreen == screen && AppInfo.currentDialog == null);
        assertEquals("Chuyển tiền", 1, screen.mode);

        press(DOWN); // from the farm account to the main one
        press(FIRE);
        until("the amount is asked", () -> AppInfo.currentDialog == AppInfo.inputDialog);
        onLoop(() -> AppInfo.inputDialog.textField.setText("0"));
        press(LEFT_SOFT);
        // An amount of 0 is not accepted; the same input stays open.
        assertSame("nothing to move: the amount is asked again", AppInfo.inputDialog, AppInfo.currentDialog);
        // One more than the farm account holds is refused, and neither balance changes.
        onLoop(() -> AppInfo.inputDialog.textField.setText(String.valueOf(account + 1)));
        press(LEFT_SOFT);
        dismiss("Tài khoản nông trại không đủ tiền.");
        assertEquals(money, GameMidlet.player.getMoney());
        assertEquals(account, GameMidlet.player.balances[1]);

        press(UP); // from the main account to the farm
        press(FIRE);
        until("the amount is asked", () -> AppInfo.currentDialog == AppInfo.inputDialog);
        onLoop(() -> AppInfo.inputDialog.textField.setText("500"));
        press(LEFT_SOFT);
        // The 500 moves from the main money to the farm account, so both balances must change by
        // exactly 500.
        until("both balances change", () -> GameMidlet.player.getMoney() == money - 500 && GameMidlet.player.balances[1] == account + 500);
        untilTheFarm();
    }
}
