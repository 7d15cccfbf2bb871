/*
 * A shop entry for the product at one index of EffectRenderer.getProducts(). Ids 50 and 51 have
 * their own images; all others come from ItemCatalog. As the selected entry of a dirty shop, it
 * shows the title, the quantity, the income (first price times quantity) and the player's second
 * balance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;
import main.GameMidlet;

final class ProductMenuItem extends MenuItem {

    private ShopItem slot;
    private final int index;

    ProductMenuItem(String label, Action action, int i) {
        super(label, action);
        this.index = i;
        this.slot = (ShopItem) EffectRenderer.getProducts().elementAt(this.index);
    }

    public final void paint(Graphics g, int x, int y) {
        if (this.slot.id == 50) {
            g.drawImage(EffectRenderer.productImages[1], x + 12, y + 12, 3);
        } else if (this.slot.id == 51) {
            EffectRenderer.productSprites.drawFrame(1, x + 12, y + 12, 0, 3, g);
        } else {
            ItemCatalog.getItem(this.slot.id).drawFrame(g, 7, x + 12, y + 12, 3);
        }
    }

    public final void update() {
        if (ShopScreen.dirty && this.index == ShopScreen.selectedIndex) {
            ShopScreen.resetTooltips();
            ShopScreen.addTooltipLine(this.slot.title);
            // Id 51 gets its own unit label; every other id uses the same one as the fruit
            // entries.
            String unit = this.slot.id != 51 ? " Quả" : "Lít";
            ShopScreen.addTooltipLine(new StringBuffer("Số lượng: ").append(this.slot.quantity).append(unit).toString());
            ShopScreen.addTooltipLine(new StringBuffer("Thu nhập: ").append(AppInfo.formatMoney(this.slot.prices[0] * this.slot.quantity)).toString());
            ShopScreen.addTooltipLine(new StringBuffer("TK Nông trại: ").append(AppInfo.formatMoney(GameMidlet.player.balances[1])).toString());
        }
    }
}
