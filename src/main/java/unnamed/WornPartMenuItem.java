/*
 * Menu entry for a worn LayeredItem part. It paints the part with the same wear bar as inventory
 * entries. When it is selected while the shop is dirty, it fills the tooltip from its own itemData
 * and part rather than from the inventory.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class WornPartMenuItem extends MenuItem {
	private final LayeredItem part;
	private final ItemEntry itemData;
	private final int index;

	WornPartMenuItem(String label, Action action, LayeredItem part, ItemEntry itemData, int index) {
		super(label, action);
		this.part = part;
		this.itemData = itemData;
		this.index = index;
	}

	public final void paint(Graphics graphics, int x, int y) {
		try {
			this.part.drawSprite(graphics, x + 5, y + 5, 0);
			graphics.setColor(1);
			graphics.fillRect(x + 3, y + 21, 19, 2);
			graphics.setColor(181, 176, 13);
			graphics.fillRect(x + 3, y + 21, 19 - this.itemData.durability * 19 / 100, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void update() {
		if(ShopScreen.dirty && this.index == ShopScreen.selectedIndex) {
			ShopScreen.resetTooltips();
			ShopScreen.addTooltipLine(new StringBuffer("Độ bền: ").append(100 - this.itemData.durability).append("%").toString());
			ShopScreen.addTooltipLine(this.part.name);
			// text may be null here, so it is checked before equals. The level line is always
			// added, since part is already a LayeredItem.
			if(this.itemData.text != null && !this.itemData.text.equals("")) {
				ShopScreen.addTooltipLine(this.itemData.text);
			}

			ShopScreen.addTooltipLine(new StringBuffer(String.valueOf(TextLabels.levelLabels[2])).append(": ").append(this.part.value).toString());
		}

	}
}
