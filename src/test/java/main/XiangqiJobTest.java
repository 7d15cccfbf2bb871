package main;

import static main.Emulator.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.GameServer;
import unnamed.*;

/** Cờ tướng at a table, the second player (black) the test's own socket client. */
public class XiangqiJobTest {
    private GameServer server;
    private WireClient other;
    private int otherId;

    @Before
    public void serve() throws Exception {
        server = Emulator.serve();
        // demo2 is logged in before every test. Its id comes first in the login reply.
        other = new WireClient(server.getPort(), "demo2", "123456");
        otherId = other.expect(-4).readInt();
    }

    @After
    public void leave() throws Exception {
        // The client is closed before the server goes away.
        other.close();
        Emulator.leave(server);
    }

    private static int stage() {
        return ((XiangqiCanvas) field(XiangqiScreen.getInstance(), "turnState")).stage;
    }

    /** Keys, once the board has shown the last move and takes the player's. */
    private static void play(int... keys) {
        // Stage 1 with no move being shown is when the board takes keys.
        until("the board takes a move", () -> stage() == 1
                && !(Boolean) field(field(XiangqiScreen.getInstance(), "turnState"), "moveActive"));
        for (int key : keys) {
            press(key);
        }
    }

    /** The player's move comes back from the server to both, then black answers (squares column + row * 16). */
    private void echoThenBlack(int from, int to, int blackFrom, int blackTo) throws Exception {
        DataInputStream in = other.expect(21);
        // The first two bytes are passed over.
        in.skipBytes(2);
        assertEquals(GameMidlet.player.id, in.readInt());
        // & 255 because squares above 127 read back negative: 4 + 10 * 16 = 164 comes in as -92.
        assertEquals(from, in.readByte() & 255);
        assertEquals(to, in.readByte() & 255);
        assertEquals(otherId, in.readInt());
        until("the board waits for black", () -> stage() == 2);
        // Black's move starts with the same two bytes, 1 and 1, as demo2's join and ready
        // messages.
        other.send(21, o -> { o.writeByte(1); o.writeByte(1); o.writeByte(blackFrom); o.writeByte(blackTo); });
        other.expect(21); // black's move, to both
    }

    @Test
    public void demoPlaysRedRefusesAnIllegalMoveAndMatesInThree() throws Exception {
        logIn("demo", "123456");
        until("the city map is current", () -> AppInfo.currentScreen == CityMapScreen.getInstance());
        onLoop(() -> ChatScreen.getInstance().selectGame(2)); // as the Cờ tướng table does
        until("the room list shows", () -> AppInfo.currentScreen == RoomListScreen.getInstance() && AppInfo.currentDialog == null);
        assertEquals("Cờ tướng", RoomListScreen.roomName);
        press(FIRE); // Phòng 1
        until("the table list shows", () -> AppInfo.currentScreen == TableListScreen.getInstance() && AppInfo.currentDialog == null);
        press(FIRE); // Bàn 1
        until("the chess table shows", () -> AppInfo.currentScreen == XiangqiScreen.getInstance() && Config.boardId == 1);
        other.send(61, o -> o.writeByte(5));
        // demo2 joins the table, then reports itself ready, so demo's Bắt đầu can start the game.
        other.send(8, o -> { o.writeByte(1); o.writeByte(1); o.writeUTF(""); });
        other.expect(8);
        other.send(16, o -> { o.writeByte(1); o.writeByte(1); o.writeBoolean(true); });
        until("the second player is ready", () -> Config.findPlayer(otherId) != null && Config.findPlayer(otherId).ready);
        // Taken before the start, to check the 1000 won at the end.
        int money = GameMidlet.player.getMoney();
        press(FIRE); // Bắt đầu
        DataInputStream started = other.expect(20);
        // Three bytes come before the id of the player who moves first.
        started.skipBytes(3);
        assertEquals("the owner plays red and moves first", GameMidlet.player.id, started.readInt());
        until("the game runs", () -> Config.playing && Config.currentTurn == GameMidlet.player.id);
        assertFalse("red sees its side at the bottom", XiangqiCanvas.flipped);

        // The cursor starts on red's left rook, column 3 row 12. The left cannon (4, 10) may not go
        // to (5, 8); it goes up to (4, 7).
        play(RIGHT, UP, UP, FIRE, UP, UP, RIGHT, FIRE);
        assertTrue(Config.messages.contains("Nước này không đi được"));
        // From (5, 8), LEFT and UP bring the cursor to (4, 7).
        press(LEFT);
        press(UP);
        press(FIRE);
        echoThenBlack(4 + 10 * 16, 4 + 7 * 16, 3 + 3 * 16, 3 + 4 * 16);
        // The cursor is still on (4, 7) from the last move.
        play(FIRE, RIGHT, FIRE); // the cannon to (5, 7)
        echoThenBlack(4 + 7 * 16, 5 + 7 * 16, 8 + 3 * 16, 7 + 4 * 16);
        // Four rows up from (5, 7) is (5, 3).
        play(FIRE, UP, UP, UP, UP, FIRE); // the cannon takes the elephant on (5, 3): mate

        until("the result shows", () -> AppInfo.currentDialog == ResultScreen.getInstance()
                && ResultScreen.getInstance().results.size() == 2);
        assertTrue(Config.messages.contains("Chiếu tướng"));
        assertEquals("demo đã chiến thắng", ResultScreen.getInstance().title);
        assertFalse(Config.playing);
        assertEquals(money + 1000, GameMidlet.player.getMoney());
        DataInputStream won = other.expect(22);
        won.skipBytes(2);
        assertEquals(GameMidlet.player.id, won.readInt());
        // (5, 7) is 5 + 7 * 16 = 117, and (5, 3) is 53.
        assertEquals(5 + 7 * 16, won.readByte() & 255);
        assertEquals(5 + 3 * 16, won.readByte() & 255);
        DataInputStream results = other.expect(37);
        results.skipBytes(1);
        assertEquals(GameMidlet.player.id, results.readInt());
        // Four bytes between the winner's id and the amount are passed over.
        results.skipBytes(4);
        assertEquals(1000, results.readInt());
        press(FIRE); // OK
        until("the lobby shows", () -> AppInfo.currentScreen == XiangqiScreen.getInstance() && AppInfo.currentDialog == null);
    }
}
