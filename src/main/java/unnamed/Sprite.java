package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sheet of equal frames read left to right, then top to bottom. The transform is one of the
 * phone's sprite transforms (0 none, 2 mirrored, 3 turned half way, ...).
 */
public final class Sprite {
    public Image image;
    private final int frameWidth;
    private final int frameHeight;

    public Sprite(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    /**
     * Anchors the frame by its top left corner at x, y.
     */
    public final void drawFrame(int frame, int x, int y, int transform, Graphics g) {
        this.drawFrame(frame, x, y, transform, Graphics.TOP | Graphics.LEFT, g);
    }

    /**
     * A frame outside the sheet is not drawn.
     */
    public final void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics g) {
        // Partial columns are dropped: a 50 px wide sheet of 16 px frames has 3 columns.
        int columns = this.image.getWidth() / this.frameWidth;
        // Rejects frames whose row would fall below the sheet. Zero columns means the frame is
        // wider than the image; then nothing is drawn, and the modulus and division below never
        // see zero.
        if (frame < 0 || columns == 0 || (frame / columns + 1) * this.frameHeight > this.image.getHeight()) {
            return;
        }
        g.drawRegion(this.image, frame % columns * this.frameWidth, frame / columns * this.frameHeight, this.frameWidth, this.frameHeight, transform, x, y, anchor);
    }
}
