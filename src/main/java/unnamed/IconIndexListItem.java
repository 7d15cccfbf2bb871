package unnamed;

import javax.microedition.lcdui.Graphics;

final class IconIndexListItem
extends MenuItem {
    private final int iconIndex;

    IconIndexListItem(String string, Action action, int n) {
        super(string, action);
        this.iconIndex = n;
    }

    @Override
    public final void drawIcon(Graphics graphics, int n, int n2) {
        // Draws the frame chosen at construction from the shared icon sprite at n, n2.
        EffectRenderer.iconSprite.drawFrame(this.iconIndex, n, n2, 0, 3, graphics);
    }
}
