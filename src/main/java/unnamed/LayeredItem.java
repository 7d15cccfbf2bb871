package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LayeredItem
extends ItemDef {
    public short color;
    /** Category: 10 pants, 20 shirt, 30 face, 50 hair. */
    public byte type;
    public short[] frameImageIds;
    public byte[] frameOffsetX;
    public byte[] frameOffsetY;
    /** Level the part asks for. */
    public byte value;
    /** Drawing layer: a player's parts are painted in ascending order. */
    public byte width;

    /**
     * n picks a frame in frameImageIds, frameOffsetX and frameOffsetY; n4 is the transform. Mirrored,
     * offset 5 and width 20 give x = n2 - 25.
     */
    public final void drawFrame(Graphics graphics, int n, int n2, int n3, int n4) {
        AvatarImageData imageData = AvatarStore.imageData[this.frameImageIds[n]];
        short s = imageData.bigImageId;
        // A parentIndex other than -1 makes color the source image id.
        if (this.parentIndex != -1) {
            s = this.color;
        }
        // a mirrored part is shifted so that its offset is measured from the other side
        graphics.drawRegion(AvatarStore.getBigImage(s).image, imageData.x, imageData.y, imageData.width, imageData.height, n4, n2 + this.frameOffsetX[n] - (n4 != MoveDirection.LEFT ? 0 : (this.frameOffsetX[n] << 1) + imageData.width), n3 + this.frameOffsetY[n], 0);
    }
}
