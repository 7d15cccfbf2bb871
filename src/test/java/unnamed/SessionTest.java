package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import main.Emulator;

public class SessionTest {
    private ServerSocket server;
    private Socket peer;
    // Not the singleton: when the program runs in this JVM its game loop drains that one.
    private final Session session = new Session();

    @Before
    public void connect() throws IOException {
        // Port 0 picks a free port; the listener is on loopback only, with one pending connection.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        assertTrue(session.connect("127.0.0.1", server.getLocalPort()));
        peer = server.accept();
    }

    @After
    public void close() throws IOException {
        session.close();
        peer.close();
        server.close();
    }

    @Test
    public void sentMessageIsFramedAsSignedCommandBigEndianLengthAndBody() throws IOException {
        // The command is a signed byte: -4 goes out as one byte and reads back as -4.
        Message login = new Message((byte) -4);
        login.writer().writeUTF("name");
        login.writer().write(new byte[300]);
        session.send(login);

        DataInputStream in = new DataInputStream(peer.getInputStream());
        byte[] header = new byte[5];
        in.readFully(header);
        // The body is 306 bytes: a 2-byte UTF length, the 4 bytes of "name", and 300 more. Its
        // length goes out as the bytes 0, 0, 1, 50.
        assertArrayEquals(new byte[] { -4, 0, 0, 1, 50 }, header); // 306 = 0x132
        assertEquals("name", in.readUTF());
        in.readFully(new byte[300]);
        // 311 counts the 5-byte header as well as the 306-byte body.
        assertEquals(311, session.bytesSent);
    }

    @Test
    public void receivedFramesBecomeWholeMessagesInOrder() throws Exception {
        OutputStream out = peer.getOutputStream();
        byte[] zone = frame(-35, 77, null);
        byte[] room = frame(6, 0, "room");
        out.write(zone);
        // The split falls inside the 5-byte header, so the session must wait for the rest before
        // it knows the length.
        out.write(room, 0, 3); // the second frame arrives in two parts
        out.flush();
        Emulator.until("the first message is queued", () -> session.bytesReceived == zone.length);
        Message first = session.poll();
        assertEquals(-35, first.command);
        assertEquals(77, first.reader().readInt());
        // A frame that is not yet whole gives no message.
        assertNull(session.poll());

        // The rest completes the second frame, which is queued after the first.
        out.write(room, 3, room.length - 3);
        out.flush();
        Emulator.until("the second message is queued", () -> session.bytesReceived == zone.length + room.length);
        Message second = session.poll();
        assertEquals(6, second.command);
        assertEquals("room", second.reader().readUTF());
    }

    @Test
    public void lostServerIsReportedOnceAndAnUnreachableOneRefused() throws IOException {
        peer.close();
        Emulator.until("the session sees the loss", () -> !session.isConnected());
        // The loss is reported once; the second call finds it already taken.
        assertTrue(session.takeLost());
        assertFalse(session.takeLost());
        int port = server.getLocalPort();
        server.close();
        // A refused connection returns false.
        assertFalse(session.connect("127.0.0.1", port));
    }

    /** A frame written by hand: command byte, big-endian length, then an int or a UTF string. */
    private static byte[] frame(int command, int value, String text) throws IOException {
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(body);
        if (text == null) {
            data.writeInt(value);
        } else {
            data.writeUTF(text);
        }
        java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
        // Each DataOutputStream writes straight through to the byte array, so the two wrappers
        // leave the bytes in order.
        new DataOutputStream(all).writeByte(command);
        new DataOutputStream(all).writeInt(body.size());
        all.write(body.toByteArray());
        return all.toByteArray();
    }
}
