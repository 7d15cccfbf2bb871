package unnamed;

import static main.Emulator.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import main.AppInfo;
import main.GameMidlet;

/**
 * The rules Cờ tướng's board rests on, on the program's game loop: the test reads what the
 * client sends on its socket and hands the board the server's answers when it chooses.
 */
public class XiangqiRulesTest {
    private ServerSocket listener;
    private Socket socket;
    private DataInputStream sent;
    private int me;

    @Before
    public void connect() throws Exception {
        start();
        listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The singleton is connected on the game loop, which reads it.
        onLoop(() -> Session.getInstance().connect("127.0.0.1", listener.getLocalPort()));
        socket = listener.accept();
        // A request that never comes fails after 5 seconds.
        socket.setSoTimeout(5000);
        sent = new DataInputStream(socket.getInputStream());
        // The player's own id; the opponent in every message is me + 1.
        me = GameMidlet.player.id;
    }

    @After
    public void backToLogin() throws Exception {
        onLoop(() -> {
            // Cleared so that the next test does not start inside a table or a game.
            Config.roomId = -1;
            Config.boardId = -1;
            Config.playing = false;
            AppInfo.instance.returnToLogin();
        });
        socket.close();
        listener.close();
    }

    /** A server message for table 1 of room 1, handled as the game loop handles it. */
    private static void receive(int command, int... body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Every message starts with room 1 and table 1.
        out.writeByte(1);
        out.writeByte(1);
        for (int i = 0; i < body.length; i += 2) {
            if (body[i] == 1) {
                out.writeByte(body[i + 1]);
            } else {
                out.writeInt(body[i + 1]);
            }
        }
        // Handed to the packet handler on the loop, so the board meets it as it would a server
        // message.
        onLoop(() -> PacketHandler.instance.handle(new Message((byte) command, bytes.toByteArray())));
    }

    /** The bytes after room and table of the next message the client sent, which must be the command. */
    private int[] sent(int command) throws IOException {
        assertEquals(command, sent.readByte());
        // The length counts the room and table bytes, which are skipped.
        int[] body = new int[sent.readInt() - 2];
        sent.skipBytes(2);
        for (int i = 0; i < body.length; i++) {
            // Bytes are read unsigned, so squares above 127 come back whole.
            body[i] = sent.readUnsignedByte();
        }
        return body;
    }

    private static XiangqiCanvas board() {
        // The canvas is held in the screen's private field turnState.
        return (XiangqiCanvas) field(XiangqiScreen.getInstance(), "turnState");
    }

    private static int at(String name) {
        return (Integer) field(board(), name);
    }

    /** A tap low on a square, on the piece drawn there but below the square's middle. */
    private static void tapLow(int column, int row) {
        int cell = at("cellSize");
        // cell - 5 is 5 pixels above the square's lower edge: on the piece, but below the middle.
        tap(at("boardX") + column * cell + cell / 2, at("boardY") + at("yOffset") + row * cell + cell - 5);
    }

    private static void idle() {
        // Stage 1 with no move animation running means the board accepts input.
        until("the board takes a move", () -> board().stage == 1 && !(Boolean) field(board(), "moveActive"));
    }

    @Test
    public void ownMovesWaitForTheServerTapsFindTheirSquaresAndAfterTheMateNothingMoreIsSent() throws Exception {
        onLoop(() -> {
            ChessPacketHandler.startGame(0);
            XiangqiScreen.getInstance().setState(60);
            XiangqiScreen.getInstance().setup((byte) 1, (byte) 1, me, 1000, CasinoRulesTest.players(me));
        });
        receive(20, 1, 30, 4, me);
        idle();
        for (int key : new int[] { RIGHT, UP, UP, FIRE, UP, UP, UP, FIRE }) {
            press(key); // the left cannon from (4, 10) to (4, 7)
        }
        // Squares are coded as column + 16 * row: (4, 10) is 164 and (4, 7) is 116.
        assertArrayEquals(new int[] { 4 + 10 * 16, 4 + 7 * 16 }, sent(21));
        // A move counts only when the server echoes it and names the next player.
        receive(21, 4, me, 1, 4 + 10 * 16, 1, 4 + 7 * 16, 4, me + 1);
        until("the board waits for black", () -> board().stage == 2);
        receive(21, 4, me + 1, 1, 3 + 3 * 16, 1, 3 + 4 * 16, 4, me);
        idle();

        tap(at("boardX") + 9 * at("cellSize") + 2, at("boardY") + at("yOffset") + 9 * at("cellSize") + 4);
        // A tap 2 pixels past column 9 gives square 203, which is 11 + 12 * 16.
        assertEquals("a tap past the last column takes the last column", 11 + 12 * 16, at("selectedPos"));
        // Screen columns and rows are 3 less than a square's: screen (1, 4) is square (4, 7).
        tapLow(1, 4); // the cannon on (4, 7)
        tapLow(2, 4); // to (5, 7)
        assertArrayEquals(new int[] { 4 + 7 * 16, 5 + 7 * 16 }, sent(21));
        // moving stays false until the server confirms.
        assertFalse("the second move waits for the server too", XiangqiCanvas.moving);
        receive(21, 4, me, 1, 4 + 7 * 16, 1, 5 + 7 * 16, 4, me + 1);
        until("the board waits for black", () -> board().stage == 2);
        receive(21, 4, me + 1, 1, 8 + 3 * 16, 1, 7 + 4 * 16, 4, me);
        idle();

        for (int key : new int[] { FIRE, UP, UP, UP, UP, FIRE }) {
            press(key); // the cannon takes the elephant on (5, 3): mate
        }
        // The mating move goes out as 22, not 21.
        assertArrayEquals(new int[] { 6, 10, 1, 0, 5 + 7 * 16, 5 + 3 * 16 }, sent(22));
        // Keys pressed after the mate; the end checks that none of them sent anything.
        for (int key : new int[] { FIRE, DOWN, FIRE, LEFT, FIRE }) {
            press(key);
        }
        receive(22, 4, me, 1, 5 + 7 * 16, 1, 5 + 3 * 16);
        // The winner is named as p followed by the id.
        assertEquals("p" + me + " đã chiến thắng", ResultScreen.getInstance().title);
        assertFalse(Config.playing);
        assertEquals("after the final move the client sent nothing more", 0, sent.available());
    }
}
