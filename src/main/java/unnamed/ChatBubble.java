package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * What a player said, shown over its head for a number of frames.
 */
public final class ChatBubble {
    private String[] lines;
    private int ticks;

    public ChatBubble(int ticks, String text) {
        show(ticks, text);
    }

    /**
     * Restarts the count and replaces the text, wrapped at 100 pixels.
     */
    public final void show(int ticks, String text) {
        this.ticks = ticks;
        this.lines = Text.normalFont.splitLines(text, 100);
    }

    /**
     * Draws the bubble with its bottom centre at (x, y) while it lasts.
     */
    public final void paint(Graphics g, int x, int y) {
        if (this.ticks <= 0) {
            return;
        }
        // Each paint uses one tick, so ticks is the number of frames drawn.
        this.ticks--;
        int h = Text.normalFont.getHeight();
        int w = 0;
        for (int i = 0; i < this.lines.length; i++) {
            w = Math.max(w, Text.normalFont.getWidth(this.lines[i]));
        }
        // E.g. two 12-pixel lines: the box is 28 high and its top sits 28 above y.
        y -= this.lines.length * h + 4;
        g.setColor(0xFFFFFF);
        g.fillRoundRect(x - w / 2 - 4, y, w + 8, this.lines.length * h + 4, 8, 8);
        g.setColor(0);
        g.drawRoundRect(x - w / 2 - 4, y, w + 8, this.lines.length * h + 4, 8, 8);
        for (int i = 0; i < this.lines.length; i++) {
            Text.normalFont.drawString(g, this.lines[i], x, y + 2 + i * h, 2);
        }
    }
}
