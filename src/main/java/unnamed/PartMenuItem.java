package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;
import main.GameMidlet;

/**
 * A part for sale in the shop grid.
 */
final class PartMenuItem extends MenuItem {
    private final ItemDef part;
    private final int index;

    PartMenuItem(String label, Action action, ItemDef part, int index) {
        super(label, action);
        this.part = part;
        this.index = index;
    }

    public final void paint(Graphics g, int x, int y) {
        this.part.drawSprite(g, x + 5, y + 5, 0);
    }

    /**
     * Rewrites the shared tooltip only while the shop marks it dirty and this item is the
     * selection, so other items leave it alone.
     */
    public final void update() {
        if (ShopScreen.dirty && this.index == ShopScreen.selectedIndex) {
            ShopScreen.resetTooltips();
            ShopScreen.addTooltipLine(this.part.name);
            // Both price fields go to formatMoney, and the balance line follows so the buyer can
            // compare.
            ShopScreen.addTooltipLine("Giá: " + AppInfo.formatMoney(this.part.prices[0], this.part.prices[1]));
            ShopScreen.addTooltipLine("Tiền: " + AppInfo.formatMoney(GameMidlet.player.getMoney()));
        }
    }
}
