package main;

import java.io.*;
import java.net.Socket;

/** A test's own plain client of the stand-in: signed command byte, 4-byte length, DataOutputStream body. */
final class WireClient implements Closeable {
    interface Body {
        void write(DataOutputStream out) throws IOException;
    }

    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;

    /** Connects and sends the login request as the program does (with its support number's hash). */
    WireClient(int port, String user, String password) throws IOException {
        socket = new Socket("127.0.0.1", port);
        // A 10 second read timeout makes a message that never comes fail the test instead of
        // hanging it.
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
        send(-4, o -> {
            o.writeUTF(user);
            o.writeUTF(password);
            o.writeUTF("1.0.0");
            o.writeInt("0100000000".hashCode());
        });
    }

    void send(int command, Body body) throws IOException {
        // The body is buffered first because its length has to go before it.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        body.write(new DataOutputStream(bytes));
        // Only the low 8 bits are sent, so -4 goes out as one byte, and readByte gives it back as
        // -4.
        out.writeByte(command);
        out.writeInt(bytes.size());
        bytes.writeTo(out);
        out.flush();
    }

    /** The command of the next message. */
    int next() throws IOException {
        int command = in.readByte();
        // The body is read past without being kept.
        in.skipBytes(in.readInt());
        return command;
    }

    /** Reads past other messages up to the given command and returns its body. */
    DataInputStream expect(int command) throws IOException {
        for (;;) {
            int c = in.readByte();
            // Skipped bodies are read whole too, so the stream stays at the start of a message.
            byte[] b = new byte[in.readInt()];
            in.readFully(b);
            if (c == command) {
                return new DataInputStream(new ByteArrayInputStream(b));
            }
        }
    }

    public void close() throws IOException {
        socket.close();
    }
}
