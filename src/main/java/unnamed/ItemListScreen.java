package unnamed;

import java.util.Vector;

/**
 * A list of parts given by id, shown in the shop grid over the screen that opened it.
 */
public final class ItemListScreen {
    private static ItemListScreen instance;

    public static ItemListScreen getInstance() {
        if (instance == null) {
            instance = new ItemListScreen();
        }
        return instance;
    }

    public final void setItems(int[] ids) {
        Vector cells = new Vector();
        for (int i = 0; i < ids.length; ++i) {
            // Cells have an empty label and an action that does nothing when chosen.
            cells.addElement(new PartMenuItem("", new NoOpAction(), AvatarStore.getPart((short) ids[i]), i));
        }
        // A single tab holds every part.
        ShopScreen.getInstance().setup(new String[] { "Đồ" }, new Vector[] { cells }, null);
    }

    public final void showFrom(BaseScreen from) {
        ShopScreen.getInstance().show();
        // The screen that opened the list is kept as the background behind the grid.
        ShopScreen.background = from;
    }
}
