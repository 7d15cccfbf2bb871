package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LayeredItem
extends ItemDef {
    public short paletteIndex;
    public byte frameCount;
    public short[] frameIndices;
    public byte[] offsetsX;
    public byte[] offsetsY;
    public byte flipX;
    public byte flipY;

    /**
     * n picks a frame in frameIndices, offsetsX and offsetsY; n4 is the transform. Mirrored,
     * offset 5 and width 20 give x = n2 - 25.
     */
    public final void drawFrame(Graphics graphics, int n, int n2, int n3, int n4) {
        ImageData imageData = AvatarStore.imageData[this.frameIndices[n]];
        short s = imageData.imageId;
        // A spriteX other than -1 makes paletteIndex the source image id.
        if (this.spriteX != -1) {
            s = this.paletteIndex;
        }
        // a mirrored part is shifted so that its offset is measured from the other side
        graphics.drawRegion(AvatarStore.getBigImage(s).image, imageData.srcX, imageData.srcY, imageData.width, imageData.height, n4, n2 + this.offsetsX[n] - (n4 != Entity.mirrorTransform ? 0 : (this.offsetsX[n] << 1) + imageData.width), n3 + this.offsetsY[n], 0);
    }
}
