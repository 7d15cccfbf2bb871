package unnamed;

import javax.microedition.lcdui.Graphics;

final class IconListItem
extends MenuItem {
    private final int iconIndex;

    IconListItem(String string, Action action, int n) {
        super(string, action);
        this.iconIndex = n;
    }

    @Override
    public final void drawIcon(Graphics graphics, int n, int n2) {
        // Draws the frame chosen at construction from the shared SelectorMenu sprite at n, n2.
        SelectorMenu.textRenderer.drawFrame(this.iconIndex, n, n2, 0, 3, graphics);
    }
}
