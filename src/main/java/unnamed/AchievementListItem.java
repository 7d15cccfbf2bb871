package unnamed;

import javax.microedition.lcdui.Graphics;

final class AchievementListItem
extends MenuItem {
    AchievementListItem(String string, Action action) {
        super(string, action);
    }

    @Override
    public final void drawIcon(Graphics graphics, int n, int n2) {
        // Always draws frame 11 of the shared icon sprite at n, n2.
        EffectRenderer.iconSprite.drawFrame(11, n, n2, 0, 3, graphics);
    }
}
