/*
 * Loads a packed resource file from the classpath into memory and serves named entries as images
 * or byte copies. openArchive replaces the single static instance that loadImage reads, so loads
 * must come between openArchive and closeArchive. The file opens with an entry-count byte. Each
 * entry then has a length byte, that many name bytes and an unsigned 16-bit size, and all entry
 * data follows in the same order. Names and data are XORed with a repeating key that starts again
 * at index 0 for each buffer.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ResourceArchive {

    static ResourceArchive instance;
    private String[] names;
    private int[] offsets;
    private int[] sizes;
    private byte[] data;
    private int count;
    private int position;
    private String path;
    // XOR key applied to entry names and data
    private byte[] key = {80, 76, 65, 67, 69, 72, 79, 76, 68, 69, 82};
    private int keyLength = this.key.length;
    private DataInputStream stream;

    public ResourceArchive() {
    }

    public static void closeArchive() {
        try {
            instance.closeStream();
            instance = null;
            // Dropping the instance lets the decoded data be collected. With no archive open, the
            // call fails inside the try and the error is only printed.
            System.gc();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    private ResourceArchive(String file) {
        byte[] buffer;
        int c;
        int total = 0;
        int dataPos = 0;
        this.path = file;
        this.position = 0;
        this.stream = new DataInputStream(this.getClass().getResourceAsStream(this.path));
        try {
            this.count = this.stream.readUnsignedByte();
            this.position++;
            this.names = new String[this.count];
            this.offsets = new int[this.count];
            this.sizes = new int[this.count];
            for (int idx = 0; idx < this.count; idx++) {
                // The length byte is read signed. Offsets are running sums of sizes: sizes 100 and
                // 40 give offsets 0 and 100 and a 140-byte data buffer.
                buffer = new byte[c = this.stream.readByte()];
                this.stream.readFully(buffer);
                this.decrypt(buffer);
                this.names[idx] = new String(buffer);
                this.offsets[idx] = dataPos;
                this.sizes[idx] = this.stream.readUnsignedShort();
                dataPos += this.sizes[idx];
                total += this.sizes[idx];
                this.position += c + 3;
            }
            this.data = new byte[total];
            this.stream.readFully(this.data);
            this.decrypt(this.data);
        } catch (IOException e) {
        }
        // The stream is closed whether or not reading succeeded; a read error leaves the tables
        // partly filled.
        this.closeStream();
    }

    public static Image loadImage(String name) {
        return instance.findImage(name + ".png");
    }

    public static void openArchive(String file) {
        instance = new ResourceArchive(file);
    }

    private void decrypt(byte[] buffer) {
        int len = buffer.length;
        for (int idx = 0; idx < len; idx++) {
            buffer[idx] ^= this.key[idx % this.keyLength];
        }
    }

    private void closeStream() {
        try {
            if (this.stream == null) {
                return;
            }
            this.stream.close();
        } catch (IOException io) {
        }
    }

    private Image findImage(String name) {
        for (int idx = 0; idx < this.count; idx++) {
            // Exact name match, first entry wins. A missing name prints a message and returns
            // null.
            if (this.names[idx].compareTo(name) == 0) {
                return Image.createImage(this.data, this.offsets[idx], this.sizes[idx]);
            }
        }
        System.out.println(new StringBuffer("File '").append(name).append("' not found!").toString());
        return null;
    }

    /**
     * Returns a new array copied from the entry's slice of the decoded buffer.
     */
    public final byte[] readBytes(String name) {
        for (int idx = 0; idx < this.count; idx++) {
            if (this.names[idx].compareTo(name) == 0) {
                byte[] out = new byte[this.sizes[idx]];
                System.arraycopy(this.data, this.offsets[idx], out, 0, this.sizes[idx]);
                return out;
            }
        }
        System.out.println(new StringBuffer("File '").append(name).append("' not found!").toString());
        return null;
    }
}
