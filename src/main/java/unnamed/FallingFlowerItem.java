/*
 * Shop entry for falling flowers that draws the flower image and fills the shop tooltip with name,
 * price and current money.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

final class FallingFlowerItem extends MenuItem {
    FallingFlowerItem(String label, Action action) {
        super(label, action);
    }

    public final void paint(Graphics g, int x, int y) {
        g.drawImage(ChatScreen.flowerImage, x, y, 0);
    }

    public final void update() {
        // Fills the tooltip only when the shop is marked dirty and the selection is the index just
        // past the last gift.
        if (ShopScreen.dirty && GiftScreen.getInstance().items.size() == ShopScreen.selectedIndex) {
            ShopScreen.resetTooltips();
            ShopScreen.addTooltipLine("Tên: Hoa rơi");
            ShopScreen.addTooltipLine("Giá: 1000$");
            ShopScreen.addTooltipLine(new StringBuffer("Tiền: ").append(GameMidlet.player.getMoney()).toString());
        }

    }
}
