package unnamed;

import static main.Emulator.until;
import static org.junit.Assert.*;
import static unnamed.ParkWire.*;

import java.io.DataInputStream;
import java.util.function.BooleanSupplier;

import org.junit.*;

import main.AppInfo;
import main.GameMidlet;

/**
 * The player walks the shipped park maps (src/build/resources/maps.txt) in the running program:
 * the server's join answer loads the map, held keys walk, and the tiles walked into act.
 */
public class WorldMapTest {
    private static ParkWire wire;
    /**
     * The running program's own player, moved by the keys.
     */
    private final MenuPanel player = GameMidlet.player;

    @BeforeClass
    public static void connect() throws Exception {
        wire = new ParkWire();
    }

    @AfterClass
    public static void close() throws Exception {
        wire.close();
    }

    /** Holds the key until the player is there, and a while longer. */
    private static void walk(int key, BooleanSupplier there) throws Exception {
        key("keyPressed", key);
        until("the player is there", there);
        // The extra frames show that the player stays at the limit instead of only passing through
        // it.
        frames(5);
        key("keyReleased", key);
    }

    @Test
    public void groundIsWalkedUntilAWallTheGateOrTheMapEdge() throws Exception {
        wire.enter(11); // map12: walls round rows 0 to 6, the gate in column 0, ground to the bottom
        assertTrue("the arrow over the gate", HintOverlay.visible);
        player.setPosition(63, 150);
        // 189 is the lowest position on map12.
        walk(DOWN, () -> player.posY == 189);
        assertEquals("the map ends below row 7", 189, player.posY);
        // x 24 is as far left as column 0 lets the player go.
        walk(LEFT, () -> player.posX == 24);
        assertEquals("the wall of column 0", 24, player.posX);
        // y 80 puts the player in the gate's rows.
        player.setPosition(60, 80);
        walk(LEFT, () -> player.posX == 24);
        assertEquals("the gate of column 0", 24, player.posX);
        assertFalse("walking into the gate takes the arrow off", HintOverlay.visible);
        assertNull(dialog());
        wire.quiet();
    }

    @Test
    public void aDoorAsksToJoinItsParkAndTheArrivalStandsUnderTheDoorBack() throws Exception {
        wire.enter(13); // map14: columns 5 and 6 of the top row are the door to park 11
        player.setPosition(150, 36);
        // The key stays down until the join request is read, so the request goes out while the
        // player presses into the door.
        key("keyPressed", UP);
        DataInputStream join = wire.next(50);
        assertEquals(11, join.readByte());
        // The join body is park 11 as a byte, -1 as a byte, then x and y as shorts.
        assertEquals(-1, join.readByte());
        assertEquals(150, join.readShort());
        assertEquals("from in front of the door", 24, join.readShort());
        key("keyReleased", UP);
        // While the answer is awaited, a wait dialog shows and the player stays at y 24.
        assertEquals("Xin chờ...", dialog());
        assertEquals(24, player.posY);

        wire.letIn(11); // map12, coming from park 13
        // The arrival stands on walkable ground directly under the door.
        assertTrue(WorldMap.isWalkable(player.posX, player.posY));
        assertEquals("the tile above leads back to park 13", 13,
                WorldMap.getTile(player.posX, player.posY - WorldMap.tileSize));
    }

    @Test
    public void anExitAsksBeforeLeavingForTheCity() throws Exception {
        wire.enter(11); // map12: column 31 of rows 2 to 5 are the exits
        player.setPosition(740, 60);
        walk(RIGHT, () -> AppInfo.currentDialog != null);
        assertEquals("Bạn có muốn thoát không ?", dialog());
        // The player stops at x 743, where the exit's question appeared.
        assertEquals(743, player.posX);
        // Asking sends nothing yet.
        wire.quiet();
        tap(FIRE); // Có
        // Có sends -1, whose first body byte is 8.
        assertEquals(8, wire.next(-1).readByte());
    }
}
