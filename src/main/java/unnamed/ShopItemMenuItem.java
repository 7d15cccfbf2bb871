package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;

/**
 * A shop item (food and the like) in the shop grid.
 */
final class ShopItemMenuItem extends MenuItem {
    private final ShopItem item;
    private final int index;

    ShopItemMenuItem(String label, Action action, ShopItem item, int index) {
        super(label, action);
        this.item = item;
        this.index = index;
    }

    public final void paint(Graphics g, int x, int y) {
        // The icon comes from AvatarStore by iconId, not from the item itself.
        AvatarStore.imageData[this.item.iconId].draw(g, x + 12, y + 12, 3);
    }

    public final void update() {
        // Rewrites the shared tooltip only for the selected item while dirty. Unlike a part, only
        // prices[0] is shown and there is no balance line.
        if (ShopScreen.dirty && this.index == ShopScreen.selectedIndex) {
            ShopScreen.resetTooltips();
            ShopScreen.addTooltipLine(this.item.title);
            ShopScreen.addTooltipLine("Giá: " + AppInfo.formatMoney(this.item.prices[0]));
        }
    }
}
