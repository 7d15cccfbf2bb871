package unnamed;

import java.util.Vector;

/**
 * Tặng quà: the shop items of a category, shown in the shop under the name of the player they
 * are for. The target is kept even if the focus moves away while the player chooses. Tặng on an
 * item is this screen's action: it asks how to pay.
 */
public final class GiftScreen implements Action {
    private static GiftScreen instance;
    public Vector items = new Vector();
    MenuPanel target;

    public static GiftScreen getInstance() {
        if (instance == null) {
            instance = new GiftScreen();
        }
        return instance;
    }

    public final void setup(int category, MenuPanel player) {
        // Rebuilt on every setup, so items from an earlier category never remain.
        this.items = new Vector();
        Vector cells = new Vector();
        for (int i = 0; i < AvatarStore.itemInfos.size(); ++i) {
            ShopItem item = (ShopItem) AvatarStore.itemInfos.elementAt(i);
            if (item.type == category) {
                // The index given is the item's position in items, taken just before it is added.
                cells.addElement(new ShopItemMenuItem("Tặng", this, item, this.items.size()));
                this.items.addElement(item);
            }
        }
        ShopScreen.getInstance().show();
        ShopScreen.getInstance().setup(new String[] { player.name }, new Vector[] { cells }, null);
    }

    public final void setTarget(MenuPanel player) {
        this.target = player;
    }

    public final void perform() {
        // ShopScreen.selectedIndex is used as an index into items, so the shop must list exactly
        // these cells in this order.
        ChatScreen.getInstance().showPurchase(((ShopItem) this.items.elementAt(ShopScreen.selectedIndex)).id);
    }
}
