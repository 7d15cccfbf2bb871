package unnamed;

import javax.microedition.lcdui.Graphics;

import font.LabelUtil;

/**
 * A sign on the map ("vao" at doors, "thoat" at exits, an object's label), centred on its point.
 */
final class MapLabel extends GameObject {
    private final String text;

    /**
     * The text is fixed at construction. The point is where the sign is centred.
     */
    MapLabel(String text, int x, int y) {
        super(-1, x, y, 0);
        this.text = text;
    }

    public final void paint(Graphics g) {
        LabelUtil.drawLabel(g, this.text, this.posX, this.posY, 2);
    }
}
