package main;

import static main.Emulator.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.GameServer;
import unnamed.*;

/** The park, with a second player who is the test's own socket client. */
public class ParkJobTest {
    private GameServer server;

    @Before
    public void serve() throws Exception {
        server = Emulator.serve();
    }

    @After
    public void leave() {
        Emulator.leave(server);
    }

    /** The second player asks to join the park at (200, 100); the slot it got (-2: another park). */
    private static int join(WireClient other, int park) throws Exception {
        // Join: park byte, -1, then x and y as shorts.
        other.send(50, o -> { o.writeByte(park); o.writeByte(-1); o.writeShort(200); o.writeShort(100); });
        DataInputStream in = other.expect(50);
        // The reply starts with the park actually joined. Only when it is the one asked for is the
        // next byte read as the slot.
        return in.readByte() == park ? in.readByte() : -2;
    }

    private static void move(WireClient other, int x, int y) throws Exception {
        // Move: x and y as shorts, then a 0 byte.
        other.send(54, o -> { o.writeShort(x); o.writeShort(y); o.writeByte(0); });
    }

    @Test
    public void demoEntersTheParkAndSeesTheSecondPlayerWalkAndTalkButNotWhenFull() throws Exception {
        // With room for one, demo2 in park 9 leaves no room for demo.
        server.setParkCapacity(1);
        try (WireClient other = new WireClient(server.getPort(), "demo2", "123456")) {
            int otherId = other.expect(-4).readInt();
            assertEquals(0, join(other, 9));

            logIn("demo", "123456");
            until("the city map is current", () -> AppInfo.currentScreen == CityMapScreen.getInstance() && AppInfo.currentDialog == null);
            press(FIRE); // Chọn: the park marker, selected at the start
            dismiss("Khu vực đã đầy.");
            assertSame(CityMapScreen.getInstance(), AppInfo.currentScreen);

            server.setParkCapacity(30);
            // demo2 leaves park 9. Waiting for the -1 reply makes sure the place is free before
            // demo tries again.
            other.send(-1, o -> o.writeByte(8)); // the second player goes to the city map
            other.expect(-1);
            press(FIRE);
            until("the park is current", () -> AppInfo.currentScreen == ChatScreen.getInstance() && AppInfo.currentDialog == null);
            assertEquals(9, WorldMap.currentMap);
            assertTrue(AppInfo.background.loaded);
            assertEquals(9, ChatScreen.zoneId);
            assertTrue(WorldMap.actors.contains(GameMidlet.player));
            // Only demo is here, because demo2 is on the city map.
            assertEquals(1, WorldMap.actors.size());

            server.setParkCapacity(1); // the door to a full park 11 leaves demo in park 9, where demo2 then sees him
            assertEquals(0, join(other, 11));
            // 5 * 24 + 6 = 126 pixels, under column 5.
            hold(RIGHT, "the player is under the door to park 11", () -> GameMidlet.player.posX >= 5 * 24 + 6);
            hold(UP, "the door is refused", () -> AppInfo.currentDialog != null);
            dismiss("Khu vực đã đầy.");
            assertEquals(9, WorldMap.currentMap);
            // Room is restored before demo2 comes back to park 9.
            server.setParkCapacity(30);

            assertEquals(0, join(other, 9));
            until("the second player appears", () -> WorldMap.findActor(otherId) != null);
            MenuPanel seen = WorldMap.findActor(otherId);
            assertEquals("demo2", seen.name);
            assertEquals(5, seen.items.size());
            assertEquals(2, seen.gender);

            move(other, 200, 100); // where it stands, as a client says after joining
            move(other, 300, 150);
            until("it sets off", () -> seen.posX != 200 || seen.posY != 100);
            // The first position seen after 200 is short of 250, so it walks toward 300 rather
            // than jumping there.
            assertTrue("it steps, not jumps: " + seen.posX, seen.posX > 200 && seen.posX < 250);
            until("it arrives", () -> seen.posX == 300 && seen.posY == 150);

            other.send(55, o -> o.writeUTF("xin chào"));
            until("what it says shows over its head", () -> seen.bubble != null
                    && "xin chào".equals(((String[]) Emulator.field(seen.bubble, "lines"))[0]));
        }
    }
}
