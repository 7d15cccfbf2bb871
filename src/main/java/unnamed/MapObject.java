package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;

/**
 * Static map sprite located by spriteId through the avatar store.
 */
public final class MapObject extends GameObject {
    public short positionX;
    public short spriteId;

    public MapObject() {
        super((byte) 0);
    }

    public MapObject(int kind, int x, int y, short positionX, short spriteId) {
        super((byte) 0);
        this.kind = (byte) kind;
        this.x = x;
        this.y = y;
        this.positionX = positionX;
        this.spriteId = spriteId;
    }

    public final void paint(Graphics g) {
        MapItemType info = AvatarStore.getMapItemType(this.spriteId);
        AvatarImageData image = AvatarStore.imageData[info.imageIndex];
        // Draw only when the sprite overlaps the visible camera area.
        if (this.x + info.offsetX + image.halfWidth >= Camera.cameraX && this.x + info.offsetX - image.halfWidth <= Camera.cameraX + AppInfo.width && this.y >= Camera.cameraY && this.y + info.offsetY - image.height <= Camera.cameraY + AppInfo.height) {
            image.draw(g, this.x + info.offsetX, this.y + info.offsetY, 20);
        }
    }

    /**
     * Map objects do not animate.
     */
    public final void tick() {
    }
}
