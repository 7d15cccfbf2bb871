package unnamed;

import javax.microedition.lcdui.Graphics;

final class TopListItem
extends MenuItem {
    TopListItem(String string, Action action) {
        super(string, action);
    }

    @Override
    public final void drawIcon(Graphics graphics, int n, int n2) {
        // Always draws frame 10 of the shared icon sprite at n, n2.
        EffectRenderer.iconSprite.drawFrame(10, n, n2, 0, 3, graphics);
    }
}
