package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import main.Emulator;

public class ResourceArchiveTest {
    /**
     * Names and data are xored with this key, which repeats every 11 bytes.
     */
    private static final byte[] KEY = { 80, 76, 65, 67, 69, 72, 79, 76, 68, 69, 82 };

    @Test
    public void readsEntriesOfItsFormatAndGivesNullForAMissingName() throws Exception {
        Emulator.start(); // images are made by the running device
        byte[] blob = new byte[300]; // over 255, so the size needs both bytes of its short
        for (int i = 0; i < blob.length; i++) {
            blob[i] = (byte) i;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_ARGB), "png", png);

        // Written to the root of the test classes, so the archive is found at "/test-archive.av".
        File root = new File(ResourceArchiveTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File file = new File(root, "test-archive.av");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        // Layout: the entry count, then for each entry its name length, xored name and size as a
        // short; all the data follows after the entries.
        out.writeByte(2);
        String[] names = { "mainTile1_header", "pic.png" };
        byte[][] data = { blob, png.toByteArray() };
        for (int i = 0; i < 2; i++) {
            out.writeByte(names[i].length());
            // Each name is xored on its own, with the key restarting at the name's first byte.
            out.write(xor(names[i].getBytes("US-ASCII")));
            out.writeShort(data[i].length);
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(blob);
        all.write(png.toByteArray());
        out.write(xor(all.toByteArray())); // one data block, the key restarting at its start
        out.close();

        Object[] read = new Object[4];
        Emulator.onLoop(() -> { // the archive is shared with the game loop, so it is read there
            ResourceArchive.openArchive("/test-archive.av");
            read[0] = ResourceArchive.loadImage("pic"); // at offset 300
            read[1] = ResourceArchive.instance.readBytes("mainTile1_header");
            // Only whole names match: "mainTile1" is a prefix of an entry's name, not an entry.
            read[2] = ResourceArchive.loadImage("mainTile1");
            // loadImage finds "pic.png" from "pic", but readBytes takes the name as given, so
            // "pic" finds nothing.
            read[3] = ResourceArchive.instance.readBytes("pic");
            ResourceArchive.closeArchive();
        });
        // Deleted before the checks so that a failed check does not leave the file behind.
        file.delete();
        assertEquals(5, ((Image) read[0]).getWidth());
        assertEquals(3, ((Image) read[0]).getHeight());
        assertArrayEquals(blob, (byte[]) read[1]);
        assertNull(read[2]);
        assertNull(read[3]);
    }

    private static byte[] xor(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            // The key index starts at 0 on every call.
            b[i] ^= KEY[i % KEY.length];
        }
        return b;
    }
}
