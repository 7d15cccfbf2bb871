/*
 * Menu entry for one inventory item. It paints the item's icon with a wear bar beneath. When the
 * shop is marked dirty and this entry's index is the selected one, it rebuilds the shop tooltip
 * from the inventory entry at that index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

final class ItemMenuItem extends MenuItem {
	private final ItemDef icon;
	private final ItemEntry itemData;
	private final int index;

	ItemMenuItem(String label, Action action, ItemDef icon, ItemEntry itemData, int index) {
		super(label, action);
		this.icon = icon;
		this.itemData = itemData;
		this.index = index;
	}

	public final void paint(Graphics graphics, int x, int y) {
		try {
			this.icon.drawSprite(graphics, x + 5, y + 5, 0);
			graphics.setColor(1);
			graphics.fillRect(x + 3, y + 21, 19, 2);
			graphics.setColor(181, 176, 13);
			// The width shrinks as durability grows, using integer division. Durability 40 gives
			// 19 - 760/100 = 12 pixels, and the tooltip then shows 60%.
			graphics.fillRect(x + 3, y + 21, 19 - this.itemData.durability * 19 / 100, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void update() {
		// index must match the entry's position in GameMidlet.inventory, since the tooltip reads
		// from there rather than from itemData.
		if(ShopScreen.dirty && this.index == ShopScreen.selectedIndex) {
			ItemEntry entry = (ItemEntry)GameMidlet.inventory.elementAt(this.index);
			ItemDef part = AvatarStore.getPart(entry.partId);
			ShopScreen.resetTooltips();
			ShopScreen.addTooltipLine(new StringBuffer("Độ bền: ").append(100 - entry.durability).append("%").toString());
			ShopScreen.addTooltipLine(part.name);
			if(!entry.text.equals("")) {
				ShopScreen.addTooltipLine(entry.text);
			}

			if(this.icon instanceof LayeredItem) {
				LayeredItem item = (LayeredItem) part;
				ShopScreen.addTooltipLine(new StringBuffer(String.valueOf(TextLabels.levelLabels[2])).append(": ").append(item.value).toString());
			}
		}

	}
}
