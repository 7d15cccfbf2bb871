/*
 * A static map sprite placed at a world position. paint looks up its type by spriteId, takes the
 * image data for that type, and draws it offset from the position only when it overlaps the camera
 * view; update does nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;

public final class MapObject extends GameObject {
    public short positionX;
    public short spriteId;
    public byte mapIndex;
    public byte tileX;
    public byte tileY;

    public MapObject() {
        super((byte) 0);
    }

    /**
     * The first argument is stored as mapIndex and the position in the inherited posX and posY.
     */
    public MapObject(int kind, int x, int y, short positionX, short spriteId) {
        super((byte) 0);
        this.mapIndex = (byte) kind;
        this.posX = x;
        this.posY = y;
        this.positionX = positionX;
        this.spriteId = spriteId;
    }

    public final void paint(Graphics g) {
        MapItemType info = AvatarStore.getMapItemType(this.spriteId);
        AvatarImageData image = AvatarStore.imageData[info.imageId];
        // Draw only when the sprite overlaps the visible camera area.
        if (this.posX + info.offsetX + image.width >= Camera.cameraX && this.posX + info.offsetX - image.width <= Camera.cameraX + AppInfo.screenWidth && this.posY >= Camera.cameraY && this.posY + info.offsetY - image.height <= Camera.cameraY + AppInfo.screenHeight) {
            image.draw(g, this.posX + info.offsetX, this.posY + info.offsetY, 20);
        }
    }

    public final void update() {
    }
}
