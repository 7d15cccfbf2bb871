package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * What the farm sells and grows: the crops, in the order of their rows on the plant sheet (8
 * growth frames each, the last one the ripe fruit), and the farm supplies (ShopItem ids 101 to
 * 110, named by TextLabels.farmItemNames).
 */
final class ItemCatalog {
    static ItemCatalog[] items = new ItemCatalog[0];
    static Vector shopItems = new Vector();
    /** Owner id of the farm loaded, -1 while none is. */
    static int currentId = -1;
    short id;
    int[] prices;
    private final int row;

    ItemCatalog(ShopItem crop, int row) {
        this.id = crop.id;
        this.prices = crop.prices;
        this.row = row;
    }

    /**
     * Linear search through items; returns null when no crop has that id.
     */
    static ItemCatalog getItem(short id) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].id == id) {
                return items[i];
            }
        }
        return null;
    }

    static ShopItem getShopItem(int id) {
        return ShopItem.findById(shopItems, id);
    }

    /**
     * frame must be 0..7. Row r, frame f is sheet frame r * 8 + f, so row 2, frame 7 (the ripe
     * fruit) is frame 23.
     */
    final void drawFrame(Graphics g, int frame, int x, int y, int anchor) {
        EffectRenderer.plants.drawFrame(this.row * 8 + frame, x, y, 0, anchor, g);
    }
}
