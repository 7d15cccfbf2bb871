package font;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Large announcement text across the top of the map, yellow on a dark shadow.
 */
public final class BigText {
    private static final Font FACE = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

    public static void draw(Graphics g, String text, int x, int y, int align) {
        int anchor = Graphics.TOP | (align == 1 ? Graphics.RIGHT : align == 2 ? Graphics.HCENTER : Graphics.LEFT);
        g.setFont(FACE);
        // The shadow is drawn first, one pixel down and right, so the yellow text lands on top of
        // it.
        g.setColor(0x202020);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(0xFFE000);
        g.drawString(text, x, y, anchor);
    }
}
