package unnamed;

import javax.microedition.lcdui.Graphics;

final class IconMenuItem extends MenuItem {
    private final int iconIndex;

    IconMenuItem(String label, Action action, int iconIndex) {
        super(label, action);
        this.iconIndex = iconIndex;
    }

    public final void drawIcon(Graphics graphics, int x, int y) {
        // Layer part 0 is drawn first as the base under the icon layer.
        LayeredItem part = AvatarStore.getLayerPart(0);
        part.drawFrame(graphics, 0, x + 2, y + 21, 0);

        // Icon layers start at part index 4; one that is not a layer part is skipped.
        part = AvatarStore.getLayerPart(this.iconIndex + 4);
        if (part != null) {
            part.drawFrame(graphics, 0, x + 2, y + 21, 0);
        }
    }
}
