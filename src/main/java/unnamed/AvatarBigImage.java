package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A big image the avatar slices are cut from: the PNG bytes as the server sends them (laid over
 * the bytes of image baseId when that is not -1), and the image made of them.
 */
public final class AvatarBigImage {
    public short id;
    public short version;
    public short baseId;
    public byte[] data;
    public Image image;
}
