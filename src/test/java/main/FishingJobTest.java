package main;

import static main.Emulator.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.GameServer;
import unnamed.*;

/** Fishing, from park 13 to the catch, with a second player (the test's own client) at the ground. */
public class FishingJobTest {
    private GameServer server;

    @Before
    public void serve() throws Exception {
        server = Emulator.serve();
    }

    @After
    public void leave() {
        Emulator.leave(server);
    }

    @Test
    public void demoWalksToAGroundCastsAndLandsAFishThatTheSecondPlayerSees() throws Exception {
        // demo2 logs in and joins ground 14 before demo starts, so it is already there when demo's
        // fishing messages go out.
        try (WireClient other = new WireClient(server.getPort(), "demo2", "123456")) {
            other.expect(-4);
            // Same join layout as ParkJobTest.join: map byte, then -1, then x and y as shorts,
            // here (60, 40).
            other.send(50, o -> { o.writeByte(14); o.writeByte(-1); o.writeShort(60); o.writeShort(40); });
            other.expect(50);

            logIn("demo", "123456");
            until("the city map is current", () -> AppInfo.currentScreen == CityMapScreen.getInstance() && AppInfo.currentDialog == null);
            press(RIGHT); // to "Khu sinh thái"
            press(FIRE);
            until("park 13 is current", () -> WorldMap.currentMap == 13 && AppInfo.currentDialog == null);
            // Tiles are 24 pixels wide, so 9 * 24 + 12 = 228 is the middle of column 9.
            hold(RIGHT, "the player stands below the first ground's door", () -> GameMidlet.player.posX >= 9 * 24 + 12);
            hold(UP, "the first ground is current", () -> WorldMap.currentMap == 14 && AppInfo.background.loaded);
            until("the ground is shown", () -> AppInfo.currentScreen == ChatScreen.getInstance() && AppInfo.currentDialog == null);
            hold(RIGHT, "the player fishes at the spot by the water", () -> AppInfo.currentScreen == FishingScene.getInstance());

            int id = GameMidlet.player.id;
            // Messages 82 to 85 must come in this order. expect passes over any other message, but
            // also drops an awaited one that arrives too early.
            assertEquals("the hook", id, other.expect(82).readInt());
            DataInputStream bite = other.expect(83);
            assertEquals(id, bite.readInt());
            assertEquals("a Cá rô", 20, bite.readShort());
            DataInputStream result = other.expect(84);
            assertEquals(id, result.readInt());
            assertEquals("landed", 20, result.readShort());
            assertEquals("the round is over", id, other.expect(85).readInt());
            // The private queue is fetched once, and each poll below looks at the same Vector
            // again.
            Vector said = (Vector) field(ChatScreen.getInstance(), "chatQueue");
            until("demo sees its catch", () -> said.contains("demo câu được 1 Cá rô"));
            // Passes only when no other layer is left either.
            until("the catch's icon has floated away", () -> AppInfo.layers.isEmpty());
        }
    }
}
