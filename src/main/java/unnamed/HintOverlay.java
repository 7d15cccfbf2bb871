package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An arrow over the park's gate, shown to a player who came in from the city map until the
 * gate is tapped. The gate is also where such a player enters.
 */
public final class HintOverlay {
    public static boolean visible;
    public static MapItemEntry position;
    private int frame;

    /**
     * A positive state shows the arrow, any other hides it.
     */
    public final void setState(byte state) {
        // Zero and negative states both hide the arrow.
        visible = state > 0;
    }

    public final void update() {
        ++this.frame;
    }

    public final void render(Graphics g) {
        // Drawn 36 px above position with anchor 3 (centred). frame % 6 / 2 lifts it by 0, 0, 1,
        // 1, 2, 2 px in turn. position must be set before drawing.
        g.drawImage(ChatScreen.arrowImage, position.x, position.y - 36 - this.frame % 6 / 2, 3);
    }
}
