package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;

final class IconMenuItem extends MenuItem {
    private final int iconIndex;

    IconMenuItem(String label, Action action, int iconIndex) {
        super(label, action);
        this.iconIndex = iconIndex;
    }

    public final void drawIcon(Graphics graphics, int x, int y) {
        // Layer part 0 is drawn first as the base under the icon layer.
        AvatarLayerPart part = AvatarStore.getLayerPart(0);
        part.draw(graphics, x + 2 + part.offsetX[0], y + 21 + part.offsetY[0], 0);

        // Icon layers start at part index 4. The icon is drawn only once an avatar is loaded.
        part = AvatarStore.getLayerPart(this.iconIndex + 4);
        if (AppInfo.avatar != null) {
            part.draw(graphics, x + 2 + part.offsetX[0], y + 21 + part.offsetY[0], 0);
        }
    }
}
