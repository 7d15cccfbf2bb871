/*
 * Shop item record with two prices, plus a linear search that returns the first item in a Vector
 * with the given id, or null.
 */
package unnamed;

import java.util.Vector;

public final class ShopItem {
	public short id;
	public String title;
	public int[] prices;
	public byte type;
	public String description;
	public short iconId;
	public int quantity;

	public ShopItem() {
		// Two price slots by default; the title starts empty.
		this.prices = new int[2];
		this.title = "";
	}

	public static ShopItem findById(Vector list, int matchId) {
		int size = list.size();

		for(int i = 0; i < size; ++i) {
			ShopItem item;
			if((item = (ShopItem)list.elementAt(i)).id == matchId) {
				return item;
			}
		}

		return null;
	}
}
