package main;

import static main.Emulator.*;
import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.GameServer;
import unnamed.*;

/** Park 11's food stalls and bank door against the stand-in, driven by keys. */
public class ShopJobTest {
    private GameServer server;

    @Before
    public void serve() throws Exception {
        server = Emulator.serve();
        // Every test here starts standing in park 11.
        logIn("demo", "123456");
        until("the city map is current", () -> AppInfo.currentScreen == CityMapScreen.getInstance() && AppInfo.currentDialog == null);
        press(LEFT); // from "Khu giải trí" to "Công viên", park 11
        press(FIRE);
        until("park 11 is shown", () -> WorldMap.currentMap == 11 && AppInfo.background.loaded
                && AppInfo.currentScreen == ChatScreen.getInstance() && AppInfo.currentDialog == null);
    }

    @After
    public void leave() {
        Emulator.leave(server);
    }

    /** The player stands in row 2 under the column and walks up into the tile of row 1. */
    private static void walkUpInto(int column, String what, BooleanSupplier opened) {
        // x is the middle of the column (column 5: 132). y 60 lies in row 2, which covers 48 to
        // 71.
        onLoop(() -> GameMidlet.player.setPosition(column * 24 + 12, 60));
        hold(UP, what + " opens", opened);
    }

    private static BooleanSupplier shop(String name) {
        return () -> AppInfo.currentScreen == ShopScreen.getInstance() && AppInfo.currentDialog == null
                && name.equals(((String[]) field(ShopScreen.getInstance(), "tabNames"))[0]);
    }

    @Test
    public void aKemIsBoughtAndABanhMyBeyondTheMoneyLeftIsRefused() {
        walkUpInto(5, "the Kem stall", shop("Kem"));
        assertEquals(2, ShopScreen.getInstance().itemLists[0].size());
        press(FIRE); // Kem dâu, 2.000
        until("the question shows", () -> "Bạn có muốn mua không?".equals(dialogText()));
        press(FIRE); // Có
        // 50000 less the 2000 Kem is 48000.
        until("its price is taken", () -> GameMidlet.player.getMoney() == 48000 && AppInfo.currentDialog == null);
        press(RIGHT_SOFT); // Đóng

        walkUpInto(8, "the Bánh mỳ stall", shop("Bánh mỳ"));
        press(RIGHT); // Bánh mỳ đặc biệt, 80.000
        press(FIRE);
        until("the question shows", () -> "Bạn có muốn mua không?".equals(dialogText()));
        press(FIRE);
        dismiss("Bạn không đủ tiền.");
        // A refused purchase leaves the money as it was.
        assertEquals(48000, GameMidlet.player.getMoney());
    }

    @Test
    public void theBankDoorsSmsTopUpAnswersUnpaid() {
        walkUpInto(25, "the account screen", () -> AppInfo.currentScreen == AccountScreen.getInstance());
        assertEquals("Nạp tiền", AccountScreen.getInstance().leftCommand.label);
        press(LEFT_SOFT); // Nạp tiền on the first option, an SMS
        dismiss("Gửi tin nạp tiền không thành công.");
        // An SMS top-up that fails adds nothing.
        assertEquals(50000, GameMidlet.player.getMoney());
        press(RIGHT_SOFT); // Đóng
        assertSame(ChatScreen.getInstance(), AppInfo.currentScreen);
    }
}
