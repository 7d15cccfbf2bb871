package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One message of the game's wire format: a signed byte command and a body written with
 * DataOutputStream. A message is built for sending, or made from a body that was received.
 */
public final class Message {
    public byte command;
    private ByteArrayOutputStream body;
    private DataOutputStream writer;
    private DataInputStream reader;

    /**
     * For sending: only writer and body are set, and reader() returns null.
     */
    public Message(byte command) {
        this.command = command;
        this.body = new ByteArrayOutputStream();
        this.writer = new DataOutputStream(this.body);
    }

    /**
     * For received bodies: only reader is set, so writer() is null and body() throws
     * NullPointerException.
     */
    public Message(byte command, byte[] body) {
        this.command = command;
        this.reader = new DataInputStream(new ByteArrayInputStream(body));
    }

    public final DataOutputStream writer() {
        return this.writer;
    }

    public final DataInputStream reader() {
        return this.reader;
    }

    /**
     * A copy of every byte written so far.
     */
    public final byte[] body() {
        return this.body.toByteArray();
    }

    public final void close() {
        // Either stream may be null depending on the constructor used. Close errors are ignored.
        try {
            if (this.writer != null) {
                this.writer.close();
            }
            if (this.reader != null) {
                this.reader.close();
            }
        } catch (IOException e) {
        }
    }
}
