package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A slice of a big avatar image: x, y, width and height cut it from image bigImageId.
 */
public final class AvatarImageData {
    public short id;
    public short bigImageId;
    public short x;
    public short y;
    /**
     * Signed bytes: a slice is at most 127 pixels each way.
     */
    public byte width;
    public byte height;

    public final void draw(Graphics g, int x, int y, int anchor) {
        g.drawRegion(AvatarStore.getBigImage(this.bigImageId).image, this.x, this.y, this.width, this.height, 0, x, y, anchor);
    }
}
