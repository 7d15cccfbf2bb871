package unnamed;

import static main.Emulator.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import main.AppInfo;
import main.Emulator;
import main.GameMidlet;
import stubs.GameServer;

/** A room off park 12, entered from its door, walked and left by its exit. */
public class RoomJobTest {
    private GameServer server;

    @Before
    public void serve() throws Exception {
        // Each test gets its own server, which leave lets go.
        server = Emulator.serve();
    }

    @After
    public void leave() {
        Emulator.leave(server);
    }

    @Test
    public void demoGoesIntoARoomOffPark12WalksAndComesBackBesideItsDoor() throws Exception {
        logIn("demo", "123456");
        until("the city map is current", () -> AppInfo.currentScreen == CityMapScreen.getInstance() && AppInfo.currentDialog == null);
        MenuPanel player = GameMidlet.player;
        press(RIGHT); // from "Khu giải trí" to "Khu sinh thái", then down to "Khu cao cấp"
        press(DOWN);
        press(FIRE);
        until("park 12 is shown", () -> WorldMap.currentMap == 12 && AppInfo.currentScreen == ChatScreen.getInstance()
                && AppInfo.currentDialog == null);

        // With 24-pixel tiles, x 612 is the middle of column 25 and y 36 is the middle of row 1,
        // just under the door in row 0.
        onLoop(() -> player.setPosition(25 * 24 + 12, 36)); // under the door of room 7 (map13, row 0)
        hold(UP, "the room is shown", () -> AppInfo.currentScreen == RoomScreen.getInstance() && AppInfo.background.loaded);
        assertEquals(7, RoomScreen.getInstance().roomType);
        // currentMap is one below the map's file number: 63 shows map64, just as 11 shows map12.
        assertEquals("map64", 63, WorldMap.currentMap);
        // The room keeps the park's menu command as the same object.
        assertSame("the park's menu", ChatScreen.getInstance().menuItem, RoomScreen.getInstance().leftCommand);
        // The tile one row below the arrival is the exit, tile 12.
        assertEquals("the player stands by the exit", 12, WorldMap.getTile(player.posX, player.posY + 24));

        int x = player.posX;
        // A move of more than 20 pixels shows a real walk, not a nudge.
        hold(LEFT, "the player walks", () -> player.posX < x - 20);
        hold(DOWN, "the exit asks", () -> AppInfo.currentDialog != null);
        assertEquals("Bạn có muốn thoát không ?", dialogText());
        press(FIRE); // Có
        until("park 12 is shown again", () -> WorldMap.currentMap == 12 && AppInfo.currentScreen == ChatScreen.getInstance()
                && AppInfo.currentDialog == null);
        // Back in the park, the tile one row up is 63, the room's door.
        assertEquals("the player stands below the room's door", 63, WorldMap.getTile(player.posX, player.posY - 24));
    }
}
