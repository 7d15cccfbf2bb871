package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import java.util.Vector;

/**
 * The connection to the game server. Each message is a command byte, a four-byte body length and
 * the body. Whole messages are read on the session's own thread and queued for the game loop.
 */
public final class Session implements Runnable {
    private static Session instance;
    /**
     * Each message counts its 5-byte header as well: a 12-byte body adds 17.
     */
    public int bytesSent;
    public int bytesReceived;
    private StreamConnection connection;
    private DataInputStream input;
    private DataOutputStream output;
    private boolean connected;
    private boolean lost;
    private final Vector queue = new Vector();

    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    /**
     * Returns false when the server cannot be reached. Holds the session's lock, as close and an
     * ending reader do, so an old connection's reader cannot drop the one opened here.
     */
    public final synchronized boolean connect(String host, int port) {
        // Drops any previous connection first, which also discards its unread messages.
        this.close();
        try {
            this.connection = (StreamConnection) Connector.open("socket://" + host + ":" + port);
            this.input = this.connection.openDataInputStream();
            this.output = this.connection.openDataOutputStream();
        } catch (Exception e) {
            GameUtil.log("connect failed: " + e);
            // Uses close, not drop, so a failed connect never raises the lost flag.
            this.close();
            return false;
        }
        this.connected = true;
        // Cleared so a loss from an earlier connection is not reported for this one.
        this.lost = false;
        // One reader thread per connection. It stops once input is replaced.
        new Thread(this).start();
        return true;
    }

    public final boolean isConnected() {
        return this.connected;
    }

    public final void send(Message message) {
        // Local copy, because close may null the field while a message is being written.
        DataOutputStream out = this.output;
        if (out == null) {
            return;
        }
        byte[] body = message.body();
        try {
            // Locking the stream keeps a message's three parts together when several threads send.
            synchronized (out) {
                out.writeByte(message.command);
                out.writeInt(body.length);
                out.write(body);
                out.flush();
            }
            this.bytesSent += 5 + body.length;
        } catch (IOException e) {
            // A failed write counts as losing the server, as a failed read does.
            this.drop();
        }
    }

    public final void run() {
        // The reader stays bound to the stream it started with. Once connect or close replaces
        // input, its loop ends and its failure is ignored.
        DataInputStream in = this.input;
        try {
            while (this.connected && in == this.input) {
                byte command = in.readByte();
                // The length comes from the header, and readFully blocks until the whole body is
                // in.
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                this.bytesReceived += 5 + body.length;
                synchronized (this.queue) {
                    this.queue.addElement(new Message(command, body));
                }
            }
        } catch (Exception e) {
            synchronized (this) {
                if (in == this.input) {
                    this.drop();
                }
            }
        }
    }

    /**
     * The next received message, or null; called by the game loop between frames.
     */
    public final Message poll() {
        synchronized (this.queue) {
            if (this.queue.size() == 0) {
                return null;
            }
            // First in, first out.
            Message message = (Message) this.queue.elementAt(0);
            this.queue.removeElementAt(0);
            return message;
        }
    }

    /**
     * True once after the server went away while connected.
     */
    public final boolean takeLost() {
        // Reading clears the flag, so each loss is reported once.
        boolean was = this.lost;
        this.lost = false;
        return was;
    }

    private void drop() {
        // Only a live connection raises lost. A drop after close does not.
        if (this.connected) {
            this.lost = true;
        }
        this.close();
    }

    public final synchronized void close() {
        this.connected = false;
        synchronized (this.queue) {
            // Unread messages of the closed connection are discarded.
            this.queue.removeAllElements();
        }
        try {
            if (this.input != null) {
                this.input.close();
            }
            if (this.output != null) {
                this.output.close();
            }
            if (this.connection != null) {
                this.connection.close();
            }
        } catch (IOException e) {
        }
        this.input = null;
        this.output = null;
        this.connection = null;
    }
}
