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

/** The casino's rooms and tables and caro, the second player the test's own socket client. */
public class CasinoJobTest {
    private GameServer server;
    private WireClient other;
    private int otherId;

    @Before
    public void serve() throws Exception {
        server = Emulator.serve();
        other = new WireClient(server.getPort(), "demo2", "123456");
        otherId = other.expect(-4).readInt();
    }

    @After
    public void leave() throws Exception {
        other.close();
        Emulator.leave(server);
    }

    private static boolean shows(Object screen) {
        return AppInfo.currentScreen == screen && AppInfo.currentDialog == null;
    }

    /** From the room list: room 1, table 1, the player sits there first (its owner). */
    private void sitFirst() throws Exception {
        until("the room list shows", () -> shows(RoomListScreen.getInstance()));
        press(FIRE); // Phòng 1
        until("the table list shows", () -> shows(TableListScreen.getInstance()));
        press(FIRE); // Bàn 1
        until("the caro table shows", () -> shows(CaroScreen.instance) && Config.boardId == 1);
        // Sitting first makes the player the table's owner.
        assertEquals(GameMidlet.player.id, Config.ownerId);
        other.send(61, o -> o.writeByte(1));
        other.send(8, o -> { o.writeByte(1); o.writeByte(1); o.writeUTF(""); });
        // Waits for the seating reply before the screen is checked for the second player.
        other.expect(8);
        until("the second player sits", () -> Config.findPlayer(otherId) != null);
    }

    /** The second player is ready and the owner starts; the owner moves first. */
    private void start() throws Exception {
        other.send(16, o -> { o.writeByte(1); o.writeByte(1); o.writeBoolean(true); });
        until("the second player is ready", () -> Config.findPlayer(otherId).ready);
        press(FIRE); // Bắt đầu
        until("the game runs", () -> Config.playing && Config.currentTurn == GameMidlet.player.id);
        DataInputStream in = other.expect(20);
        // This start message has three leading bytes before the first mover's id.
        in.skipBytes(3);
        assertEquals(GameMidlet.player.id, in.readInt());
    }

    private static void untilResult(String title) {
        until("the result shows", () -> AppInfo.currentDialog == ResultScreen.getInstance()
                && ResultScreen.getInstance().results.size() == 2);
        assertEquals(title, ResultScreen.getInstance().title);
        assertFalse(Config.playing);
    }

    /** The coins of the player's own line of the results. */
    private static int ownCoins() {
        Vector results = ResultScreen.getInstance().results;
        for (int i = 0; i < results.size(); i++) {
            GameResult r = (GameResult) results.elementAt(i);
            if (r.playerId == GameMidlet.player.id) {
                return r.coinChange;
            }
        }
        throw new AssertionError("no own result");
    }

    @Test
    public void demoWalksToTheCaroTableSitsStartsAndWinsWithFiveInARowThenLeaves() throws Exception {
        logIn("demo", "123456");
        until("the city map is current", () -> shows(CityMapScreen.getInstance()));
        press(FIRE); // Khu giải trí: park 9, the casino door in columns 19 and 20 of the top row
        until("park 9 is current", () -> shows(ChatScreen.getInstance()) && WorldMap.currentMap == 9);
        // posX of at least 462 (19 * 24 + 6) puts the player under the door.
        hold(RIGHT, "the player is under the casino door", () -> GameMidlet.player.posX >= 19 * 24 + 6);
        hold(UP, "the casino park is current", () -> WorldMap.currentMap == 10);
        until("the casino park shows", () -> shows(ChatScreen.getInstance()));
        hold(UP, "the player is in the tables' row", () -> GameMidlet.player.posY < 4 * 24);
        hold(LEFT, "the room list shows", () -> shows(RoomListScreen.getInstance())); // the caro table, column 15
        assertEquals("Ca rô", RoomListScreen.roomName);
        sitFirst();
        int money = GameMidlet.player.getMoney();
        start();

        // The player plays (10, 10) to (14, 10); the other answers at column 0, rows 0 to 3, far
        // from that row, so the fifth move makes five in a row.
        for (int i = 0; i < 5; i++) {
            if (i > 0) {
                until("it is the player's turn", () -> Config.currentTurn == GameMidlet.player.id);
                press(RIGHT);
            }
            press(FIRE); // Đánh: (10, 10) then to the right
            // The fifth move ends the game, so no reply is awaited for it.
            if (i < 4) {
                DataInputStream in = other.expect(21);
                // After six bytes come the move's column and row, then the player to move next.
                in.skipBytes(6);
                assertEquals(10 + i, in.readByte());
                assertEquals(10, in.readByte());
                assertEquals(otherId, in.readInt());
                int row = i;
                other.send(21, o -> { o.writeByte(1); o.writeByte(1); o.writeByte(0); o.writeByte(row); });
                // The other's own move is sent back to it as well and must be consumed.
                other.expect(21); // its own move, to both
            }
        }
        untilResult("demo đã chiến thắng");
        assertEquals(1000, ownCoins());
        assertEquals(money + 1000, GameMidlet.player.getMoney());
        DataInputStream won = other.expect(22);
        won.skipBytes(2);
        assertEquals(GameMidlet.player.id, won.readInt());
        // The winning message ends with the column of the last move.
        assertEquals(14, won.readByte());
        press(FIRE); // OK
        until("the lobby shows", () -> shows(CaroScreen.instance));

        press(RIGHT_SOFT); // Rời bàn
        until("the table list shows", () -> shows(TableListScreen.getInstance()));
        DataInputStream left = other.expect(14);
        assertEquals(GameMidlet.player.id, left.readInt());
        // Leaving passes ownership of the table to the one still sitting.
        assertEquals("the second player owns the table now", otherId, left.readInt());
        press(RIGHT_SOFT); // Đóng: the room list
        until("the room list shows", () -> shows(RoomListScreen.getInstance()));
        press(RIGHT_SOFT); // Đóng: back to the casino park
        until("the casino park shows", () -> shows(ChatScreen.getInstance()) && GameMidlet.handlerId == 9);
        assertEquals(10, WorldMap.currentMap);
        assertEquals(10, ChatScreen.zoneId);
    }

    @Test
    public void aDrawOfferedAndAcceptedAnotherRefusedThenAResignation() throws Exception {
        logIn("demo", "123456");
        until("the city map is current", () -> shows(CityMapScreen.getInstance()));
        onLoop(() -> ChatScreen.getInstance().selectGame(3)); // as the caro table does
        sitFirst();
        start();
        other.send(24, o -> { o.writeByte(1); o.writeByte(1); });
        until("the draw is offered", () -> "Đối thủ muốn xin hòa. bạn đồng ý hòa không?".equals(dialogText()));
        // RIGHT moves the choice to OK before fire.
        press(RIGHT); // OK
        press(FIRE);
        untilResult("Ván hòa.");
        assertEquals(0, ownCoins());
        // The acceptance reaches the other as 25 before the result is closed.
        other.expect(25);
        press(FIRE);

        // Same table and second player; start() sends ready again for the new game.
        start();
        press(LEFT_SOFT); // Menu > Xin hòa
        press(FIRE);
        other.expect(24);
        other.send(26, o -> { o.writeByte(1); o.writeByte(1); });
        until("the refusal shows", () -> Config.messages.contains("Đối thủ không đồng ý"));
        // A refused draw leaves the game running.
        assertTrue(Config.playing);
        press(LEFT_SOFT); // Menu > Chịu thua
        press(DOWN);
        press(FIRE);
        untilResult("Bạn thua");
        assertEquals(-1000, ownCoins());
        DataInputStream resigned = other.expect(27);
        resigned.skipBytes(2);
        assertEquals(GameMidlet.player.id, resigned.readInt());
        press(FIRE);
    }
}
