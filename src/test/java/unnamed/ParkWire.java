package unnamed;

import static org.junit.Assert.*;

import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.*;

import main.AppInfo;
import main.Emulator;
import main.GameMidlet;

/**
 * The server's end of the program's Session (the singleton the game loop reads) on a loopback
 * socket, and the keys and dialog as the player meets them; the program runs headless in this JVM.
 */
final class ParkWire {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    /**
     * Port 0 lets the system pick a free port; a backlog of 1 on loopback holds the one client
     * connection.
     */
    private final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    private final Socket peer;
    private final DataInputStream in;
    /**
     * Read at construction so that close can put the handler back.
     */
    private final int handler = GameMidlet.handlerId;

    /** Connected and on the park messages, as the server's switch (-1 with 9) leaves the client. */
    ParkWire() throws IOException {
        Emulator.start();
        // The singleton is connected because it is the one the game loop reads; the backlog holds
        // the connection until accept.
        assertTrue(Session.getInstance().connect("127.0.0.1", server.getLocalPort()));
        peer = server.accept();
        // A request that never comes fails the read after 5 seconds instead of hanging the test.
        peer.setSoTimeout(5000);
        in = new DataInputStream(peer.getInputStream());
        ParkHandler.register();
        GameMidlet.handlerId = 9;
    }

    /** Back on the login screen as a logout leaves it, for the other tests. */
    void close() throws IOException {
        AppInfo.instance.returnToLogin();
        GameMidlet.handlerId = handler;
        peer.close();
        server.close();
    }

    /** The player comes from the city map (which leaves currentMap -1) into the park. */
    void enter(int park) throws IOException {
        WorldMap.currentMap = -1;
        letIn(park);
    }

    /** The server's answer to a join: zone, slot 0, nobody else there; the park is then shown. */
    void letIn(int park) throws IOException {
        DataOutputStream out = new DataOutputStream(peer.getOutputStream());
        // Framed as send frames it: command 50, the body length 2 as a big-endian int, then the
        // two body bytes, the park and 0.
        out.write(new byte[] { 50, 0, 0, 0, 2, (byte) park, 0 });
        out.flush();
        // Waits for the map, its background, the park screen and no dialog, so that a test starts
        // on a settled park.
        Emulator.until("park " + park + " is shown", () -> WorldMap.currentMap == park && AppInfo.background.loaded
                && AppInfo.currentScreen == ChatScreen.getInstance() && AppInfo.currentDialog == null);
        Emulator.onLoop(() -> { }); // the frame that joined has ended (it drops the selected player last)
    }

    /** A message from the server: the command and its body. */
    void send(int command, byte[] body) throws IOException {
        DataOutputStream out = new DataOutputStream(peer.getOutputStream());
        out.writeByte(command);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }

    /** The body of the next request, which must be command; positions (54) and poses (58) are skipped. */
    DataInputStream next(int command) throws IOException {
        while (true) {
            byte got = in.readByte();
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            // Positions and poses go out on their own while the game runs, so they are read and
            // dropped; the first other request must be the expected one.
            if (got != 54 && got != 58) {
                assertEquals("request", command, got);
                return new DataInputStream(new ByteArrayInputStream(body));
            }
        }
    }

    /** Nothing but positions and poses has gone out. */
    void quiet() throws IOException {
        // Three frames let anything the last action queued reach the socket; available counts only
        // bytes that have already arrived.
        frames(3);
        String commands = "";
        while (in.available() > 0) {
            commands += " " + in.readByte();
            in.readFully(new byte[in.readInt()]);
        }
        // Each command is kept as " n"; once " 54" and " 58" are removed, anything left is named
        // in the failure.
        assertEquals("requests sent", "", commands.replaceAll(" 5[48]", ""));
    }

    static void tap(int code) throws Exception {
        key("keyPressed", code);
        key("keyReleased", code);
    }

    /** A key event ("keyPressed": held until "keyReleased"), once the game loop has taken it. */
    static void key(String event, int code) throws Exception {
        // The key handlers are not public, so they are called by reflection on the canvas.
        Method method = AppInfo.class.getDeclaredMethod(event, int.class);
        method.setAccessible(true);
        method.invoke(AppInfo.canvas, code);
        // Two frames let the loop act on the key before the next step.
        frames(2);
    }

    static void frames(int count) {
        int frame = AppInfo.frameCount;
        // Strictly more than count frames past the start, so the frame in progress does not count.
        Emulator.until(count + " frames have passed", () -> AppInfo.frameCount > frame + count);
    }

    /** The text of the message or question on display, or null. */
    static String dialog() throws Exception {
        if (AppInfo.currentDialog == null) {
            return null;
        }
        // The dialog on display must be a ChoiceDialog, and its message field is private.
        Field message = ChoiceDialog.class.getDeclaredField("message");
        message.setAccessible(true);
        return (String) message.get(AppInfo.currentDialog);
    }
}
