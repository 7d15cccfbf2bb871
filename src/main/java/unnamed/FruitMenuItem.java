/*
 * A shop entry for the fruit at one index of EffectRenderer.getFruits(), with that ShopItem cached
 * when the entry is built. As the selected entry of a dirty shop, it rewrites the tooltip with the
 * fruit's title and quantity.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class FruitMenuItem extends MenuItem {

    private ShopItem slot;
    private final int index;

    FruitMenuItem(String label, Action action, int i) {
        super(label, action);
        this.index = i;
        this.slot = (ShopItem) EffectRenderer.getFruits().elementAt(this.index);
    }

    public final void paint(Graphics g, int x, int y) {
        ItemCatalog.getItem(this.slot.id).drawFrame(g, 7, x + 12, y + 12, 3);
    }

    public final void update() {
        if (ShopScreen.dirty && this.index == ShopScreen.selectedIndex) {
            ShopScreen.resetTooltips();
            ShopScreen.addTooltipLine(this.slot.title);
            ShopScreen.addTooltipLine(new StringBuffer("Số lượng: ").append(this.slot.quantity).append(" Quả").toString());
        }
    }
}
