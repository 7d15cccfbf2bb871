/*
 * A shop entry for one farm food item, drawn from a shared sprite sheet by its index. When it is
 * the selected entry and the shop is marked dirty, it rebuilds the tooltip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;
import main.GameMidlet;

final class FoodMenuItem extends MenuItem {

    private final int index;
    private final ShopItem prices;

    FoodMenuItem(String label, Action action, int i, ShopItem price) {
        super(label, action);
        this.index = i;
        this.prices = price;
    }

    @Override
    public final void paint(Graphics g, int x, int y) {
        EffectRenderer.foodSprites.drawFrame(this.index, x + 12, y + 12, 0, 3, g);
    }

    @Override
    public final void update() {
        // Indices above 5 get a prefix before the name. The tooltip shows the price formatted from
        // both ShopItem price values and the player's second balance.
        if (ShopScreen.dirty && this.index == ShopScreen.selectedIndex) {
            ShopScreen.resetTooltips();
            String prefix = "";
            if (this.index > 5) {
                prefix = new StringBuffer(String.valueOf(prefix)).append("Thức ăn cho ").toString();
            }
            ShopScreen.addTooltipLine(new StringBuffer(String.valueOf(prefix)).append(TextLabels.farmItemNames[this.index]).toString());
            ShopScreen.addTooltipLine(new StringBuffer("Giá: ").append(AppInfo.formatMoney(this.prices.prices[0], this.prices.prices[1])).toString());
            ShopScreen.addTooltipLine(new StringBuffer("TK Nông trại: ").append(AppInfo.formatMoney(GameMidlet.player.balances[1])).toString());
        }
    }
}
