/*
 * Runs a shop dialog that lays each tab's MenuItem list out as a grid of five 24 px columns,
 * sliding in over the screen that was current when it opened. setup() installs the tab lists and
 * fallback items, refreshGrid() sizes the grid and the scroller for the current tab, and
 * updateCurrentItem() keeps the center command on the selected cell. Input runs in one of three
 * modes chosen by shared static state: a quantity picker while popupOpen is set, a preview that
 * cycles pendingEntries onto a MenuPanel while popupSelection is not -1, and grid navigation
 * otherwise. paint() draws the grid, a delayed tooltip built from tooltipLines, and whichever
 * popup is active.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;

public final class ShopScreen extends BaseScreen {
    public static ShopScreen instance;
    private static String[] tabNames;
    /**
     * Number of tabs, taken from the length of the lists passed to setup().
     */
    private static int tabCount;
    /**
     * Top-left corner of the dialog panel on screen, recomputed by updateOrigin() from the screen
     * center.
     */
    private static int originX;
    private static int originY;
    private static int panelWidth;
    private static int panelHeight;
    private static int cellSize;
    private static int columns = 5;
    /**
     * Rows in the grid including padding rows; never fewer than visibleRows, so the cell outlines
     * fill the visible area.
     */
    private static int rowCount;
    /**
     * Rows shown at once: 5 for a tab with three or more full rows when not compact, otherwise 2,
     * which leaves room for tooltip lines below.
     */
    private static int visibleRows = 5;
    public static int tabIndex;
    /**
     * One MenuItem list per tab; a null entry makes that tab show its fallback item instead of a
     * grid.
     */
    public Vector[] itemLists;
    /**
     * Indexed by tab, not by cell: the item painted for a tab with no grid and used as center
     * command when the selection is past the last item.
     */
    private Vector fallbackItems;
    /**
     * Per tab, items at the same indexes as itemLists, used as the left command for the selected
     * cell; removeCurrentItem removes from both lists to keep them aligned.
     */
    private Vector[] tabItems;
    /**
     * Entries the preview cycles through; each is cast to LayeredItem when loaded.
     */
    public static Vector pendingEntries;
    private static MenuPanel popupPanel;
    /**
     * Selected cell in the current tab, with row = index / columns and column = index % columns;
     * it can point at a padding cell past the last item.
     */
    public static int selectedIndex = 0;
    /**
     * When set, the quantity picker takes input ahead of the preview and the grid.
     */
    public static boolean popupOpen = false;
    private static int quantity = 0;
    /**
     * Index into pendingEntries for the preview, or -1 when no preview is open.
     */
    public static int popupSelection = -1;
    private static Vector tooltipLines = new Vector();
    public static BaseScreen background;
    /**
     * Slide-in offset, started at screen height + 50 by show() and halved toward 0 by update().
     */
    private int scrollOffset;
    /**
     * Time in seconds of the last selection change; paint waits at least one second after it
     * before drawing the floating tooltip.
     */
    private int lastChangeTime = 0;
    public boolean compact = false;
    /**
     * Set whenever the selection or the list changes, and cleared by resetTooltips().
     */
    public static boolean dirty = false;
    private int tooltipWidth = 80;

    public static ShopScreen getInstance() {
        if (instance == null) {
            instance = new ShopScreen();
        }
        return instance;
    }

    public final void show() {
        background = AppInfo.currentScreen;
        scrollOffset = AppInfo.screenHeight + 50;
        lastChangeTime = (int)(System.currentTimeMillis() / 1000L);
        dirty = true;
        super.show();
    }

    public ShopScreen() {
        cellSize = 24;
        panelWidth = 131;
        // Six cells plus 10 px: 24 * 6 + 10 = 154, so the panel is 131 x 154.
        panelHeight = cellSize * 6 + 10;
        updateOrigin();
        rightCommand = new MenuItem("Đóng", new CloseAction(this));
        centerCommand = new MenuItem("Chọn", new ShopSelectAction(this));
    }

    public static void updateOrigin() {
        // Centers the panel; with panelWidth 131 its left edge is at centerX - 65.
        originX = AppInfo.centerX - panelWidth / 2;
        originY = AppInfo.centerY - panelHeight / 2;
    }

    public static int getQuantity() {
        return quantity;
    }

    public static void openPopup() {
        popupOpen = true;
    }

    public static boolean isPopupOpen() {
        return popupOpen;
    }

    public static void addTooltipLine(String s) {
        // Each line keeps its pixel width so paint can scroll lines that are wider than the space
        // they are drawn in.
        tooltipLines.addElement(new Oscillator(s, Text.regular.getWidth(s)));
    }

    public static void open(Vector entries, MenuPanel panel) {
        // Starts the preview on the first entry, so entries must hold at least one element; the
        // preview then takes input until popupSelection returns to -1.
        popupSelection = 0;
        pendingEntries = entries;
        popupPanel = panel;
        loadSelected();
    }

    // Puts the selected entry onto the preview panel, replacing the entry for the same part if present.
    private static void loadSelected() {
        LayeredItem item = (LayeredItem) pendingEntries.elementAt(popupSelection);
        ItemDef def = item;
        ItemEntry entry;
        // Only a newly added entry triggers refresh(); reusing an existing entry just rewrites its
        // part id.
        if ((entry = AvatarStore.findEntryByType(item.type, popupPanel.items)) != null) {
            entry.partId = def.id;
            return;
        }
        ItemEntry newEntry;
        (newEntry = new ItemEntry()).partId = def.id;
        popupPanel.items.addElement(newEntry);
        popupPanel.refresh();
    }

    /**
     * names needs at least as many entries as lists, because tabIndex indexes both; the tab count
     * comes from lists.
     */
    public final void setup(String[] names, Vector[] lists, Vector fallback) {
        tabIndex = 0;
        itemLists = lists;
        tabItems = new Vector[itemLists.length];
        fallbackItems = fallback;
        tabNames = names;
        tabCount = itemLists.length;
        // Returns to grid mode on tab 0 before the grid is sized.
        popupOpen = false;
        refreshGrid();
        DialogBox.getInstance().open(tabNames[tabIndex], panelWidth, panelHeight, tabCount);
    }

    public final void refreshGrid() {
        selectedIndex = 0;
        if (itemLists[tabIndex] != null) {
            // Example with 17 items, not compact: 17 / 5 = 3 full rows, so 5 rows are visible; the
            // remainder 2 adds a fourth row; 4 is below 5, so rowCount becomes 5. With 7 items: 1
            // full row, 2 visible, rowCount 2.
            if ((rowCount = itemLists[tabIndex].size() / 5) >= 3 && !compact) {
                visibleRows = 5;
            } else {
                visibleRows = 2;
            }
            if (itemLists[tabIndex].size() % 5 != 0) {
                rowCount += 1;
            }
            if (rowCount < visibleRows) {
                rowCount = visibleRows;
            }
        }
        int items = 1;
        // A null list keeps the previous tab's rowCount and visibleRows and uses one column with
        // one item, giving the fallback tab a single selectable cell.
        if (itemLists[tabIndex] == null) {
            columns = 1;
        } else {
            items = itemLists[tabIndex].size();
            columns = 5;
        }
        // Passes the grid's screen origin, the cell size, the full 5 x rowCount cell area, a
        // window of 5 x visibleRows and a half cells, and the item count.
        AppInfo.listScroller.setup(originX + 5, originY + 22, cellSize, cellSize, cellSize * 5, cellSize * rowCount, cellSize * 5, visibleRows * cellSize + cellSize / 2, items);
        // The selection was reset to 0 above, so the center command now points at the tab's first
        // item or its fallback.
        updateCurrentItem();
        DialogBox.getInstance().select(tabNames[tabIndex], tabIndex);
    }

    public final void update() {
        background.update();
        if (scrollOffset != 0) {
            scrollOffset += -scrollOffset >> 1;
        }
        if (scrollOffset == -1) {
            scrollOffset = 0;
        }
        // Every item of the current tab is updated each frame, not only the visible ones.
        if (itemLists[tabIndex] != null) {
            int size = itemLists[tabIndex].size();
            for (int i = 0; i < size; i += 1) {
                ((MenuItem) itemLists[tabIndex].elementAt(i)).update();
            }
        }
        // The left command follows the same index in tabItems; with no list for the tab, or a list
        // too short, there is no left command.
        if (tabItems[tabIndex] != null && selectedIndex < tabItems[tabIndex].size()) {
            leftCommand = (MenuItem) tabItems[tabIndex].elementAt(selectedIndex);
        } else {
            leftCommand = null;
        }
    }

    public final void setTabItems(Vector items, int index) {
        tabItems[index] = items;
    }

    public final void handleInput() {
        // The modes are exclusive and checked in this order: quantity picker, preview, then grid.
        if (popupOpen) {
            ShopScreen shop = this;
            if (AppInfo.keys[4]) {
                AppInfo.keys[4] = false;
                shop.changeQuantity(-1);
            } else if (AppInfo.keys[6]) {
                AppInfo.keys[6] = false;
                shop.changeQuantity(1);
            }
            // The picker's hit box is 86 x 50, centered on the selected cell and placed a row
            // lower. A tap more than 15 px to either side of the cell center changes the quantity,
            // and a tap near the center runs the center command.
            if (AppInfo.pointerPressed) {
                int cellX = selectedIndex % columns * cellSize;
                int cellY = (selectedIndex / columns + 1) * cellSize - ScrollState.offset + cellSize / 2;
                if (AppInfo.isPointerIn(cellX + originX + 5 + cellSize / 2 - 43, cellY + originY + 22, 86, 50)) {
                    int dx;
                    if ((dx = AppInfo.pointerX - (cellX + cellSize / 2 + 5 + originX + 5)) > 15) {
                        shop.changeQuantity(-1);
                    } else if (dx < -15) {
                        shop.changeQuantity(1);
                    } else if (shop.centerCommand != null) {
                        shop.centerCommand.action.perform();
                    }
                }
            }
        } else if (popupSelection != -1) {
            BaseScreen base = this;
            if (AppInfo.keys[4]) {
                AppInfo.keys[4] = false;
                cycleSelection(-1);
            } else if (AppInfo.keys[6]) {
                AppInfo.keys[6] = false;
                cycleSelection(1);
            }
            // The preview's hit box is a 60 x 60 square at the screen center. Taps more than 15 px
            // to either side cycle the entries, and a tap near the middle runs the center command.
            if (AppInfo.pointerPressed && AppInfo.isPointerIn(AppInfo.centerX - 30, AppInfo.centerY - 30, 60, 60)) {
                int dx;
                if ((dx = AppInfo.pointerX - AppInfo.centerX) > 15) {
                    cycleSelection(-1);
                } else if (dx < -15) {
                    cycleSelection(1);
                } else if (base.centerCommand != null) {
                    base.centerCommand.action.perform();
                }
            }
        } else {
            ShopScreen shop = this;
            if (AppInfo.keys[2]) {
                // Moves up a row only from row 1 or lower in a non-empty list; the scroller then
                // brings the selected index into view.
                if (shop.itemLists[tabIndex] != null && shop.itemLists[tabIndex].size() > 0 && selectedIndex / columns > 0) {
                    selectedIndex -= columns;
                }
                AppInfo.listScroller.scrollTo(selectedIndex);
                shop.updateCurrentItem();
                AppInfo.keys[2] = false;
            } else if (AppInfo.keys[4]) {
                // Left from column 0, or on a one-column fallback tab, switches to the previous
                // tab instead.
                if (selectedIndex % columns != 0 && columns != 1) {
                    selectedIndex -= 1;
                } else {
                    shop.changeTab(-1);
                }
                shop.updateCurrentItem();
                AppInfo.keys[4] = false;
            } else if (AppInfo.keys[6]) {
                // Right from column 4, the last of five, switches to the next tab.
                if (selectedIndex % columns != 4 && columns != 1) {
                    selectedIndex += 1;
                } else {
                    shop.changeTab(1);
                }
                shop.updateCurrentItem();
                AppInfo.keys[6] = false;
            } else if (AppInfo.keys[8]) {
                // Down stays within rowCount, so it can land on a padding cell after the last
                // item; a one-column tab never moves down.
                if (columns == 5 && selectedIndex / 5 + 1 < rowCount) {
                    selectedIndex += columns;
                }
                AppInfo.listScroller.scrollTo(selectedIndex);
                shop.updateCurrentItem();
                AppInfo.keys[8] = false;
            }
            // Taps on the 22 px strip at the panel top switch tabs. The current title spans its
            // text width plus 10, centered at originX + 5 + 10 * tabIndex + width / 2. A tap more
            // than half that width left of center goes back, and more than half right goes
            // forward; for a 40 px title the width is 50 and the dead zone is 25 px each side.
            if (AppInfo.pointerPressed && AppInfo.isPointerIn(0, originY, AppInfo.screenWidth, 22)) {
                int width = Text.regular.getWidth(tabNames[tabIndex]) + 10;
                int dx;
                if ((dx = AppInfo.pointerX - (originX + 5 + tabIndex * 10 + width / 2)) < -width / 2) {
                    shop.changeTab(-1);
                } else if (dx > width / 2) {
                    shop.changeTab(1);
                }
            }
        }
        super.handleInput();
    }

    private static void cycleSelection(int step) {
        // Wraps within pendingEntries: with 3 entries, 2 + 1 becomes 0 and 0 - 1 becomes 2; the
        // new entry is then loaded onto the panel.
        if ((popupSelection += step) >= pendingEntries.size()) {
            popupSelection = 0;
        }
        if (popupSelection < 0) {
            popupSelection = pendingEntries.size() - 1;
        }
        loadSelected();
    }

    private void changeQuantity(int delta) {
        // Wraps within 0..99: 0 - 1 becomes 99 and 99 + 1 becomes 0; the center command is then
        // re-read.
        if ((quantity += delta) < 0) {
            quantity = 99;
        }
        if (quantity > 99) {
            quantity = 0;
        }
        updateCurrentItem();
    }

    public final void setState(int state) {
        // Takes a cell index in grid mode only: picking the cell that is already selected runs its
        // center command, and picking another cell just selects it.
        if (!popupOpen && popupSelection == -1) {
            if (selectedIndex == state && centerCommand != null) {
                centerCommand.action.perform();
            }
            selectedIndex = state;
            updateCurrentItem();
        }
    }

    private void changeTab(int step) {
        if ((tabIndex += step) == tabCount) {
            tabIndex = 0;
        }
        if (tabIndex < 0) {
            tabIndex = tabCount - 1;
        }
        // refreshGrid also resets the selection to cell 0 of the new tab.
        refreshGrid();
    }

    private void updateCurrentItem() {
        // A real item becomes the center command; otherwise the tab's fallback item is used when
        // the fallback list reaches this tab and holds one.
        if (itemLists[tabIndex] != null && selectedIndex < itemLists[tabIndex].size()) {
            centerCommand = (MenuItem) itemLists[tabIndex].elementAt(selectedIndex);
        } else if (fallbackItems != null && tabIndex < fallbackItems.size()) {
            MenuItem item;
            if ((item = (MenuItem) fallbackItems.elementAt(tabIndex)) != null) {
                centerCommand = item;
            }
        } else {
            centerCommand = null;
        }
        // Marks the tooltip dirty and restarts the one-second wait before paint shows the floating
        // tooltip.
        dirty = true;
        lastChangeTime = (int)(System.currentTimeMillis() / 1000L);
    }

    public final void removeCurrentItem() {
        // selectedIndex must be a real item index here; the same index is removed from tabItems to
        // keep the two lists aligned.
        itemLists[tabIndex].removeElementAt(selectedIndex);
        if (tabItems != null && tabItems[tabIndex] != null) {
            tabItems[tabIndex].removeElementAt(selectedIndex);
        }
        dirty = true;
        updateCurrentItem();
    }

    public final void paint(Graphics graphics) {
        try {
            background.paint(graphics);
            // Drops the background's translation and clip so the dialog draws from screen
            // coordinates, then shifts everything down by the slide offset.
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            graphics.setClip(0, 0, AppInfo.screenWidth, AppInfo.screenHeight);
            graphics.translate(0, scrollOffset);
            DialogBox.getInstance().render(graphics);
            graphics.translate(originX + 5, originY + 22);
            if (itemLists[tabIndex] != null) {
                // Clips to the visible grid: 5 columns wide and visibleRows and a half cells tall.
                graphics.setClip(0, 0, columns * cellSize, visibleRows * cellSize + cellSize / 2);
                // Scrolls the grid content. The translate below the loop undoes it, half a cell lower for
                // the tooltip area.
                graphics.translate(0, -ScrollState.offset);
                // Outlines are drawn for all rowCount * 5 cells, padding included.
                for (int i = 0; i < rowCount * 5; i += 1) {
                    DialogBox.drawSquare(graphics, cellSize * (i % 5), cellSize * (i / 5), cellSize);
                }
                graphics.setColor(2293623);
                // The selection fill is inset 3 px and is 5 px smaller than a cell.
                graphics.fillRect(3 + selectedIndex % columns * cellSize, selectedIndex / columns * cellSize + 3, cellSize - 5, cellSize - 5);
                int size = itemLists[tabIndex].size();
                // Only items from the first visible row through visibleRows + 1 rows are painted.
                // With offset 30 and cellSize 24, the first row is 30 / 24 = 1, so indexes 5 to 34
                // are painted when 5 rows are visible.
                for (int i = ScrollState.offset / cellSize * 5; i < ScrollState.offset / cellSize * 5 + (visibleRows + 1) * 5 && i < size; i += 1) {
                    ((MenuItem) itemLists[tabIndex].elementAt(i)).paint(graphics, cellSize * (i % 5), cellSize * (i / 5));
                }
                graphics.translate(0, ScrollState.offset + cellSize / 2);
                graphics.setClip(0, 0, panelWidth - 9, panelHeight);
                // In the compact layout the tooltip lines sit under the two visible rows, starting
                // 52 px down, one every 15 px; lines wider than the panel scroll by their offset.
                if (visibleRows == 2) {
                    Graphics graphics1 = graphics;
                    if (tooltipLines != null && selectedIndex < itemLists[tabIndex].size()) {
                        for (int i = 0; i < tooltipLines.size(); i += 1) {
                            Oscillator tip;
                            if ((tip = (Oscillator) tooltipLines.elementAt(i)).range > panelWidth + 5) {
                                tip.step(panelWidth + 5);
                            }
                            Text.smallFont.drawString(graphics1, tip.name, 2 + tip.offset, 52 + i * 15, 0);
                        }
                    }
                } else {
                    Graphics graphics1 = graphics;
                    ShopScreen shop = this;
                    // The floating tooltip waits one second after the last selection change and
                    // shows only in grid mode on a real item.
                    if (System.currentTimeMillis() / 1000L - (long) shop.lastChangeTime >= 1L && !popupOpen && popupSelection == -1 && tooltipLines != null && selectedIndex < shop.itemLists[tabIndex].size()) {
                        // Centered horizontally on the cell and placed just below it; 3 lines make
                        // it 3 * 15 + 10 = 55 px tall.
                        int tipX = selectedIndex % columns * cellSize - shop.tooltipWidth / 2 + cellSize / 2;
                        int tipY = (selectedIndex / columns + 1) * cellSize - ScrollState.offset + 5;
                        int tipHeight = tooltipLines.size() * 15 + 10;
                        // Flipped above the cell when it would pass the screen bottom, then kept
                        // from passing the top, right or left edge.
                        if (tipY + tipHeight + originY + 12 > AppInfo.screenHeight) {
                            tipY -= tipHeight + cellSize + 10;
                        }
                        if (tipY + originY < 0) {
                            tipY = -originY;
                        }
                        if (tipX + originX + 5 + shop.tooltipWidth > AppInfo.screenWidth) {
                            tipX = AppInfo.screenWidth - (originX + 5 + shop.tooltipWidth);
                        } else if (tipX + originX < 0) {
                            tipX = -originX;
                        }
                        graphics1.setClip(tipX, tipY, shop.tooltipWidth, tipHeight);
                        DialogBox.drawPanel(graphics1, tipX, tipY, shop.tooltipWidth, tipHeight, DialogBox.palette[2], DialogBox.palette[3], 1);
                        for (int index = 0; index < tooltipLines.size(); index += 1) {
                            Oscillator tip;
                            if ((tip = (Oscillator) tooltipLines.elementAt(index)).range > shop.tooltipWidth + 5) {
                                tip.step(shop.tooltipWidth);
                            }
                            Text.smallFont.drawString(graphics1, tip.name, tipX + 3 + tip.offset, tipY + 5 + index * 15, 0);
                        }
                    }
                }
                // The preview is drawn in screen coordinates as a 60 x 100 box at the center, with
                // arrows only when there is more than one entry to cycle.
                if (popupSelection != -1) {
                    Graphics graphics1 = graphics;
                    if (popupPanel != null) {
                        graphics1.translate(-graphics1.getTranslateX(), -graphics1.getTranslateY());
                        graphics1.setClip(0, 0, AppInfo.screenWidth, AppInfo.screenHeight);
                        DialogBox.drawBox(graphics1, AppInfo.centerX - 30, AppInfo.centerY - 50, 60, 100);
                        popupPanel.paint(graphics1, AppInfo.centerX, AppInfo.centerY + 15, false);
                        if (pendingEntries.size() > 1) {
                            DialogBox.drawArrows(graphics1, 1, AppInfo.centerX - 20, AppInfo.centerY, 37);
                        }
                    }
                }
                // The quantity picker sits a row below the selected cell and is shifted sideways
                // to stay on screen.
                if (popupOpen) {
                    Graphics graphics1 = graphics;
                    int itemX = selectedIndex % columns * cellSize;
                    int itemY = (selectedIndex / columns + 1) * cellSize - ScrollState.offset;
                    if (itemX + cellSize / 2 - 43 + originX + 5 < 0) {
                        itemX = -cellSize / 2 + 43 - originX - 5;
                    } else if (itemX + cellSize / 2 - 43 + originX + 5 + 86 > AppInfo.screenWidth) {
                        itemX = AppInfo.screenWidth - 86 - cellSize / 2 + 43 - originX - 5;
                    }
                    graphics1.setClip(itemX + cellSize / 2 - 43, itemY, 86, 50);
                    DialogBox.drawBox(graphics1, itemX + cellSize / 2 - 43, itemY, 86, 50);
                    Text.regular.drawString(graphics1, "Số lượng: ", itemX + cellSize / 2, itemY + 4, 2);
                    Text.digits.drawString(graphics1, new StringBuffer().append(quantity).toString(), itemX + cellSize / 2 + 5, itemY + 17, 2);
                    DialogBox.drawArrows(graphics1, 1, itemX + cellSize / 2 - 7, itemY + 22, 22);
                    // Tab 1 draws from the food sprites and prices the shop item with id
                    // selectedIndex + 101; other tabs use the catalog item at selectedIndex. The
                    // shown total is the first price times the quantity, e.g. 5 * 3 = 15.
                    if (tabIndex == 1) {
                        EffectRenderer.foodSprites.drawFrame(selectedIndex, itemX - 10, itemY + 25, 0, 3, graphics1);
                        ShopItem shopItem = ItemCatalog.getShopItem(selectedIndex + 101);
                        Text.regular.drawString(graphics1, new StringBuffer().append("Giá: ").append(shopItem.prices[0] * quantity).append("xu").toString(), itemX + cellSize / 2 + 5, itemY + 32, 2);
                    } else {
                        ItemCatalog.items[selectedIndex].drawFrame(graphics1, 7, itemX - 10, itemY + 25, 3);
                        Text.regular.drawString(graphics1, new StringBuffer().append(ItemCatalog.items[selectedIndex].prices[0] * quantity).append("xu").toString(), itemX + cellSize / 2 + 5, itemY + 32, 2);
                    }
                }
            } else {
                // A tab with no list paints its fallback item at the grid origin.
                graphics.setClip(0, 0, panelWidth - 10, panelHeight);
                ((MenuItem) fallbackItems.elementAt(tabIndex)).paint(graphics, 0, 0);
            }
            super.paint(graphics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resetTooltips() {
        // Clears the tooltip text and the dirty flag; callers then add fresh lines with
        // addTooltipLine.
        dirty = false;
        tooltipLines.removeAllElements();
    }

    static void clearDialog(MenuPanel panel) {
        // Drops the preview panel; paint skips the preview box while it is null.
        popupPanel = null;
    }

    static void clearTabItems(ShopScreen screen, Vector[] vectors) {
        screen.tabItems = null;
    }

    static void activateSelected(ShopScreen screen) {
        // Runs the selected item's action only when the selection is on a real item, then re-reads
        // the center command for the same index.
        if (selectedIndex < screen.itemLists[tabIndex].size()) {
            ((MenuItem) screen.itemLists[tabIndex].elementAt(selectedIndex)).action.perform();
            screen.updateCurrentItem();
        }
    }
}
