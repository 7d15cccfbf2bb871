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

        File root = new File(ResourceArchiveTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File file = new File(root, "test-archive.av");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.writeByte(2);
        String[] names = { "mainTile1_header", "pic.png" };
        byte[][] data = { blob, png.toByteArray() };
        for (int i = 0; i < 2; i++) {
            out.writeByte(names[i].length());
            out.write(xor(names[i].getBytes("US-ASCII")));
            out.writeShort(data[i].length);
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(blob);
        all.write(png.toByteArray());
        out.write(xor(all.toByteArray())); // one data block, the key restarting at its start
        out.close();

        ResourceArchive.openArchive("/test-archive.av");
        try {
            Image image = ResourceArchive.loadImage("pic"); // at offset 300
            assertEquals(5, image.getWidth());
            assertEquals(3, image.getHeight());
            assertArrayEquals(blob, ResourceArchive.instance.readBytes("mainTile1_header"));
            assertNull(ResourceArchive.loadImage("mainTile1"));
            assertNull(ResourceArchive.instance.readBytes("pic"));
        } finally {
            ResourceArchive.closeArchive();
            file.delete();
        }
    }

    private static byte[] xor(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            b[i] ^= KEY[i % KEY.length];
        }
        return b;
    }
}
