package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import main.AppInfo;
import main.Emulator;
import main.GameMidlet;

/** The rules the casino's jobs rest on, run on the program's game loop. */
public class CasinoRulesTest {
    @BeforeClass
    public static void startProgram() {
        Emulator.start();
    }

    @After
    public void backToLogin() {
        // The reset runs on the game loop. It clears the room, the table and the playing flag so
        // that the next test starts from the login screen.
        Emulator.onLoop(() -> {
            AppInfo.closeDialog();
            Config.roomId = -1;
            Config.boardId = -1;
            Config.playing = false;
            AppInfo.instance.returnToLogin();
        });
    }

    /** Marks of the first player (x, y pairs) and the other's on a fresh caro board; five in a row through the last of the first? */
    private static boolean five(int[] marks, int... blocked) throws Exception {
        // A one-element array carries the answer out of the lambda, which can only capture
        // effectively final locals.
        boolean[] result = new boolean[1];
        // Both marking ids differ from the player's own: the first is id + 1 and the blocking one
        // is id + 2.
        int first = GameMidlet.player.id + 1;
        Emulator.onLoop(() -> {
            CaroScreen caro = new CaroScreen();
            caro.start(first, 30);
            for (int i = 0; i < blocked.length; i += 2) {
                // Blocking marks are placed first, so the first player's last mark is the one the
                // check starts from.
                caro.applyOpponentMove(first + 1, (byte) blocked[i], (byte) blocked[i + 1], -1);
            }
            for (int i = 0; i < marks.length; i += 2) {
                caro.applyOpponentMove(first, (byte) marks[i], (byte) marks[i + 1], -1);
            }
            try {
                Method fiveFrom = CaroScreen.class.getDeclaredMethod("fiveFrom", int.class);
                fiveFrom.setAccessible(true);
                result[0] = (Boolean) fiveFrom.invoke(caro, marks[marks.length - 2] + marks[marks.length - 1] * 20);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        return result[0];
    }

    @Test
    public void fiveInARowCountsToTheBoardsEdgesAndNotAcrossThem() throws Exception {
        assertTrue("to the right edge", five(new int[] { 15, 0, 16, 0, 17, 0, 18, 0, 19, 0 }));
        assertTrue("down to the bottom edge", five(new int[] { 19, 17, 19, 18, 19, 19, 19, 15, 19, 16 }));
        assertTrue("diagonal into the corner", five(new int[] { 15, 15, 16, 16, 18, 18, 19, 19, 17, 17 }));
        assertTrue("the other diagonal into the corner", five(new int[] { 4, 15, 3, 16, 2, 17, 1, 18, 0, 19 }));
        assertFalse("a row does not go on into the next", five(new int[] { 16, 0, 17, 0, 18, 0, 19, 0, 0, 1 }));
        assertFalse("nor from the first column back to the last", five(new int[] { 19, 4, 0, 5, 1, 5, 2, 5, 3, 5 }));
        assertFalse("the other player's mark ends a row", five(new int[] { 0, 5, 1, 5, 2, 5, 3, 5, 5, 5 }, 4, 5));
    }

    private static BoardEntry board(Vector boards, int i) {
        return (BoardEntry) boards.elementAt(i);
    }

    @Test
    public void theTableListReadsPlayersAndMostFromTheNibblesAndTheFlagsAndRefusesAFullTable() throws Exception {
        // After the room id (3) come three seven-byte rows: table number, one byte whose high
        // nibble is the most players and low nibble the players seated, flags (1 locked, 2
        // started), and the bet as a big-endian int. For example, 0x41 reads as 1 of 4, and 00 00
        // 13 88 reads as 5000.
        byte[] body = { 3, 1, 0x22, 0, 0, 0, 3, (byte) 0xE8, 2, 0x21, 1, 0, 0, 0x13, (byte) 0x88, 3, 0x41, 2, 0, 0, 0, 100 };
        Emulator.onLoop(() -> {
            ChessPacketHandler.startGame(1);
            PacketHandler.instance.handle(new Message((byte) 7, body));
        });
        Emulator.until("the table list shows", () -> AppInfo.currentScreen == TableListScreen.getInstance());
        TableListScreen list = TableListScreen.getInstance();
        assertEquals(3, list.roomId);
        Vector boards = (Vector) Emulator.field(list, "boards");
        assertEquals(3, boards.size());
        assertEquals(2, board(boards, 0).playerCount);
        assertEquals(2, board(boards, 0).maxPlayers);
        assertFalse(board(boards, 0).locked || board(boards, 0).started);
        assertEquals(1000, board(boards, 0).bet);
        assertEquals(1, board(boards, 1).playerCount);
        assertTrue(board(boards, 1).locked);
        assertFalse(board(boards, 1).started);
        assertEquals(5000, board(boards, 1).bet);
        assertEquals(1, board(boards, 2).playerCount);
        assertEquals(4, board(boards, 2).maxPlayers);
        assertTrue(board(boards, 2).started);
        assertFalse(board(boards, 2).locked);

        Emulator.onLoop(() -> {
            // tableNumber matches each row's first byte. Table 1 is the row with 2 of 2 seated, so
            // it is refused as full.
            list.tableNumber = 1;
            list.joinTable();
        });
        assertEquals("Bàn đã đủ người", Emulator.dialogText());
        Emulator.onLoop(() -> {
            AppInfo.closeDialog();
            list.tableNumber = 2;
            list.joinTable();
        });
        // Table 2 is locked but not full, so the password input opens instead of a refusal.
        assertSame("a locked table asks for its password", AppInfo.inputDialog, AppInfo.currentDialog);
    }

    /** A table's two players: the player and the id after, named "p" and the id. */
    static Vector players(int me) {
        Vector players = new Vector();
        for (int id : new int[] { me, me + 1 }) {
            MenuPanel p = new MenuPanel();
            p.id = id;
            p.setName("p" + id);
            players.addElement(p);
        }
        return players;
    }

    @Test
    public void resultsThatComeBeforeTheEndOfTheGameStayOnTheResultScreen() throws Exception {
        int me = GameMidlet.player.id;
        Emulator.onLoop(() -> {
            ChessPacketHandler.startGame(1);
            CaroScreen.instance.setup((byte) 1, (byte) 2, me, 1000, players(me));
            CaroScreen.instance.start(me, 30);
            // Two 13-byte rows, each an index byte followed by that player's id in big-endian
            // order; the rest stays zero.
            byte[] results = new byte[26];
            for (int i = 0; i < 2; i++) {
                int id = me + i;
                results[i * 13] = (byte) i;
                for (int b = 0; b < 4; b++) {
                    // Shift binds looser than subtraction, so this is id >> (24 - 8 * b): byte 0
                    // gets the top eight bits.
                    results[i * 13 + 1 + b] = (byte) (id >> 24 - 8 * b);
                }
            }
            // The results (37) are handled before the message that ends the game (27). The result
            // screen must stay open and Config.playing must end false.
            PacketHandler.instance.handle(new Message((byte) 37, results));
            PacketHandler.instance.handle(new Message((byte) 27, new byte[] { 1, 2, (byte) (me + 1 >> 24), (byte) (me + 1 >> 16), (byte) (me + 1 >> 8), (byte) (me + 1) }));
        });
        assertSame(ResultScreen.getInstance(), AppInfo.currentDialog);
        assertEquals("Bạn thắng", ResultScreen.getInstance().title);
        assertEquals(2, ResultScreen.getInstance().results.size());
        assertFalse(Config.playing);
    }

    /** The body of a Tiến lên message at table 1/2: the players' ids, then the bytes. */
    private static Message tienLen(int command, int[] ids, int... bytes) {
        // Layout: table 1/2 in two bytes, four big-endian bytes per id, then the remaining bytes
        // as given.
        byte[] b = new byte[2 + ids.length * 4 + bytes.length];
        b[0] = 1;
        b[1] = 2;
        for (int i = 0; i < ids.length; i++) {
            for (int k = 0; k < 4; k++) {
                b[2 + i * 4 + k] = (byte) (ids[i] >> 24 - 8 * k);
            }
        }
        for (int i = 0; i < bytes.length; i++) {
            b[2 + ids.length * 4 + i] = (byte) bytes[i];
        }
        return new Message((byte) command, b);
    }

    /** The other player puts the cards on the table in that order; do the chosen own cards beat them? */
    private static boolean beats(int[] table, int... chosen) {
        int me = GameMidlet.player.id;
        boolean[] played = new boolean[1];
        Emulator.onLoop(() -> {
            // Ids are ordered other player first, then the player, so the other's cards are on the
            // table before the player moves.
            PacketHandler.instance.handle(tienLen(21, new int[] { me + 1, me }, table));
            // Messages are cleared so that the check below sees only what this move produced.
            Config.messages.removeAllElements();
            for (int i = 0; i < Config.hand.cards.size(); i++) {
                Card c = (Card) Config.hand.cards.elementAt(i);
                // Every card's selection is reset, so only the chosen codes go into the move.
                c.selected = false;
                for (int code : chosen) {
                    c.selected |= c.code == code;
                }
            }
            Config.instance.submitMove();
            played[0] = !Config.messages.contains("Bài này không đánh được");
        });
        return played[0];
    }

    @Test
    public void tienLenReadsTheCardsOnTheTableSortedWhateverTheOrderTheyComeIn() throws Exception {
        int me = GameMidlet.player.id;
        Emulator.onLoop(() -> {
            GameThreeHandler.start();
            PacketHandler.room.setup((byte) 1, (byte) 2, me, 1000, players(me));
            PacketHandler.room.setState(61);
            // me + 1 leads; the own cards: 3, 4, 5 5, 6 6, 7, 8, 9, 10, J, Q, K
            PacketHandler.instance.handle(tienLen(20, new int[] { me + 1 }, 30, 1, 5, 9, 10, 13, 14, 17, 21, 25, 29, 33, 37, 41));
        });
        // A card code is rank * 4 + suit, with rank 0 being 3. So 11 is a 5 (11 / 4 = 2) of suit
        // 3, above the 5s 9 and 10.
        assertFalse("a pair of 5s under the 5 of hearts", beats(new int[] { 11, 8 }, 9, 10));
        assertTrue("a pair of 6s", beats(new int[] { 11, 8 }, 13, 14));
        // The table cards come as 4, 0, 8 and must be read as the run 3 4 5, whatever order they
        // arrive in.
        assertFalse("a single against 3 4 5", beats(new int[] { 4, 0, 8 }, 41));
        assertTrue("4 5 6 of clubs against 3 4 5 of spades", beats(new int[] { 4, 0, 8 }, 5, 9, 13));
    }
}
