/*
 * Shows one singleton screen of player lists in tabs: tab 0 is the friends list, tabs 1 and 3 use
 * one set of lists and tabs 2 and 4 another, and all come from server requests. A showXxxTab
 * method picks tabMode, then either shows a cached list at once or asks the server and shows a
 * waiting note. The answer comes back through setItems, which stores it in the matching cache and
 * makes it the shown list. The static items list is what paint, refreshList and the menus read,
 * with the selected row in state.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;
import main.GameMidlet;

public final class FriendScreen extends BaseScreen {
    /**
     * Indexed by tabMode / 2, so tab 1 uses slot 0 and tab 3 uses slot 1.
     */
    private static Vector cachedFriends[];
    /**
     * Indexed by tabMode / 4, so tab 2 uses slot 0 and tab 4 uses slot 1.
     */
    private static Vector cachedOthers[];
    private static FriendScreen instance = null;
    /**
     * Null until the first friends list arrives, which is how showFriendsTab decides to request
     * it.
     */
    public static Vector friends = null;
    public static Vector items;

    private MenuItem deleteCmd;
    /**
     * Page numbers sent with the requests, indexed by tabMode / 2 here and by tabMode / 4 in
     * listPages.
     */
    public int listOffsets[];
    public int listPages[];
    public BaseScreen parentScreen;
    private boolean pendingLoad;
    /**
     * Picks which request the page actions send: 0 asks for the second list, anything else for the
     * first.
     */
    private int listType;
    private MenuItem selectCmd;
    public int tabMode;
    private MenuItem updateCmd;
    private MenuItem messageCmd;
    private MenuItem viewMoreCmd;

    /**
     * Horizontal shift of a selected label that is too wide, and the direction it moves in.
     */
    private int blinkOffset;
    private int blinkDir;
    private int bottomY;
    private MenuItem menuCmd;
    private MenuItem closeCmd;

    public static FriendScreen getInstance() {
        if (instance == null)
            instance = new FriendScreen();
        return instance;
    }

    /**
     * The parent is taken from the current screen before super.show so paint can draw it behind
     * the dialog.
     */
    public final void show() {
        this.state = 0;
        this.leftCommand = this.menuCmd;
        this.rightCommand = this.closeCmd;
        this.parentScreen = AppInfo.currentScreen;

        if (WorldMap.currentMap == 25 && this.tabMode == 0)
            this.centerCommand = this.selectCmd;
        else
            this.centerCommand = this.messageCmd;

        DialogBox.getInstance().open(TextLabels.rankingTabs[this.tabMode], AppInfo.screenWidth - 40,
                AppInfo.screenHeight - 40, 1);
        super.show();
        refreshList();
    }

    /**
     * Each row is 40 pixels tall, so the content height is the item count times 40, for example 5
     * items give 200.
     */
    private void refreshList() {
        ProgressBar.getInstance().reset(this.bottomY, items.size() * 40, ScrollState.offset);
        AppInfo.listScroller.setup(20, BaseScreen.bottomBarHeight + 25, AppInfo.screenWidth - 40, 40,
                AppInfo.screenWidth - 40, items.size() * 40, AppInfo.screenWidth - 40,
                AppInfo.screenHeight - BaseScreen.bottomBarHeight * 3 - 20, items.size());
    }

    public FriendScreen() {
        this.listOffsets = new int[2];
        this.listPages = new int[2];
        this.listType = 0;
        this.pendingLoad = false;
        this.blinkOffset = 0;
        this.blinkDir = 1;
        this.menuCmd = new MenuItem("Menu", new FriendMenuAction(this));
        this.closeCmd = new MenuItem("Đóng", new CloseFriendScreenAction(this));
        this.updateCmd = new MenuItem("Cập nhật", new ReloadPageAction(this));
        this.viewMoreCmd = new MenuItem("Xem Thêm", new NextPageAction(this));
        this.deleteCmd = new MenuItem("Xóa bạn", new DeleteFriendAction(this));
        this.messageCmd = new MenuItem("Nhắn tin", new MessageFriendAction(this));
        this.selectCmd = new MenuItem("Chọn", new VisitFarmAction(this));
        this.centerCommand = this.messageCmd;
        this.tabMode = 0;
        this.bottomY = AppInfo.screenHeight - 74;
    }

    /**
     * Asks for the page after the stored one, for example tab 3 sends listOffsets[1] + 1.
     */
    protected final void loadNextPage() {
        AppInfo.showWaiting("Lấy danh sách..");
        if (this.listType == 0)
            MessageSender.getInstance().requestSecondList(this.listOffsets[this.tabMode / 2] + 1);
        else
            MessageSender.getInstance().requestFirstList(this.listPages[this.tabMode / 4] + 1);
    }

    /**
     * Picking the row that is already selected runs the center command, such as opening a message.
     */
    public final void setState(int index) {
        if (index == this.state && this.centerCommand != null)
            this.centerCommand.action.perform();
        super.setState(index);
    }

    protected final void reloadPage() {
        AppInfo.showWaiting("Lấy danh sách..");
        if (this.listType == 0)
            MessageSender.getInstance().requestSecondList(this.listOffsets[this.tabMode / 2]);
        else
            MessageSender.getInstance().requestFirstList(this.listPages[this.tabMode / 4]);
    }

    /**
     * Reads and removes from friends, which is the shown list on tab 0, the only tab that offers
     * this command. The removal comes before refreshList so the scroller gets the shorter length.
     */
    protected final void deleteSelectedFriend() {
        MenuPanel player = (MenuPanel) friends.elementAt(this.state);
        PacketSender.getInstance().removeFriend(player.id);
        friends.removeElementAt(this.state);
        refreshList();
        AppInfo.showMessage(new StringBuffer().append("Đã xóa ").append(player.name).append(" ra khỏi danh sách")
                .toString());
    }

    /**
     * Tab 0 offers only delete, and only for a valid row. Other tabs offer update and view more,
     * and map 13 adds the record view. An empty list shows no menu.
     */
    protected final void openMenu() {
        Vector menu = new Vector();
        if (this.tabMode != 0) {
            if (WorldMap.currentMap == 13)
                menu.addElement(new MenuItem("Xem thành tích", new FishRecordAction(this)));
            menu.addElement(this.updateCmd);
            menu.addElement(this.viewMoreCmd);
        }
        if (this.tabMode == 0 && this.state >= 0 && this.state < items.size())
            menu.addElement(this.deleteCmd);
        if (items.size() > 0)
            AppInfo.menu.showList(menu, 0);
    }

    /**
     * The conversation opens over the parent screen, not over this list.
     */
    protected final void openMessage() {
        if (this.state >= 0 && this.state < items.size()) {
            MenuPanel player = (MenuPanel) items.elementAt(this.state);
            MessageScreen.getInstance().openConversation(player.id, player.name);
            MessageScreen.getInstance().showFrom(this.parentScreen);
        }
    }

    /**
     * Rows are drawn from the visible range only, and rowY starts at 40 times the first visible
     * row.
     */
    public final void paint(Graphics graphics) {
        graphics.setClip(0, 0, AppInfo.screenWidth, AppInfo.screenHeight);
        this.parentScreen.paint(graphics);
        DialogBox.getInstance().render(graphics);
        graphics.translate(0, BaseScreen.bottomBarHeight + 25);
        graphics.setClip(0, 0, AppInfo.screenWidth, AppInfo.screenHeight);
        ProgressBar.getInstance().draw(graphics, AppInfo.screenWidth - 30);
        int rowHeight = 40;
        int barArea = 0;
        IntRange range = AppInfo.visibleRange(ScrollState.offset, rowHeight, items.size(), 1,
                AppInfo.screenHeight - rowHeight);
        int rowY = 0 + rowHeight * range.start;

        for (int row = range.start; row < range.end; ++row) {
            graphics.setClip(0, 0, AppInfo.screenWidth - 20,
                    AppInfo.screenHeight - 22 - 28 - BaseScreen.bottomBarHeight + (AppInfo.screenWidth >= 150 ? 0 : 10));
            // Each row shifts up by the scroll offset and shifts back at its end, so the total
            // translate stays the same between rows.
            graphics.translate(0, -ScrollState.offset);
            if (row == this.state)
                DialogBox.fillBox(graphics, 25, rowY + 2, AppInfo.screenWidth - 50, 36);
            MenuPanel entry = (MenuPanel) items.elementAt(row);
            if (entry.avatar != null)
                entry.paint(graphics, 50, rowY + 37, false);
            graphics.setColor(DialogBox.palette[0]);
            // One bar is drawn per 5 points, each barArea / 20 wide. For a 240 wide screen barArea
            // is 66, so the bars step 3 pixels and fill 2; 23 points give 4 bars.
            barArea = (AppInfo.screenWidth - 40) / 3;

            for (int bar = 0; bar < entry.points / 5; ++bar)
                graphics.fillRect(65 + bar * (barArea / 20), rowY + 22, barArea / 20 - 1, 10);

            // The text width is the screen width minus 90, and tab 0 takes off 25 more for the
            // on/off mark. A 240 wide screen gives 150, or 125 on tab 0.
            int textArea = AppInfo.screenWidth - 90;
            if (this.tabMode == 0) {
                textArea -= 25;
                Text.nameFont.drawString(graphics, entry.online ? "on" : "off", AppInfo.screenWidth - 33, rowY + 6, 1);
            }

            graphics.setClip(65, ScrollState.offset, textArea, this.bottomY + 4);
            String label = new StringBuffer().append(entry.name).append("   lv ").append(entry.level).append("+")
                    .append(entry.levelPercent).append("%").toString();
            // The shift runs down until its size passes overflow + 5, then back up until it passes
            // 5. With an overflow of 20 it goes from 0 to -26, then up to 6.
            int overflow = Text.nameFont.getWidth(label) - textArea;
            // Scrolls a too long label of the selected row back and forth.
            if (row == this.state && Text.nameFont.getWidth(label) > textArea - 5)
                if (this.blinkDir == 1) {
                    --this.blinkOffset;
                    if (Math.abs(this.blinkOffset) > overflow + 5)
                        this.blinkDir = -1;
                } else {
                    ++this.blinkOffset;
                    if (this.blinkOffset > 5)
                        this.blinkDir = 1;
                }

            // Tab 0 shows only the name, and the other tabs add level, percent and a status line.
            if (this.tabMode != 0) {
                Text.nameFont.drawString(graphics, label, 65 + (this.state != row ? 0 : this.blinkOffset), rowY + 6, 0);
                Text.infoFont.drawString(graphics, entry.status, 65, rowY + 22, 0);
            } else {
                Text.nameFont.drawString(graphics, entry.name, 65, rowY + 6, 0);
            }

            rowY += rowHeight;
            graphics.translate(0, ScrollState.offset);
        }

        super.paint(graphics);
    }

    public final void handleInput() {
        super.handleInput();
    }

    public final void addItem(MenuPanel entry) {
        // A friend is added as the request is answered, so is connected ("on" in the list).
        entry.online = true;
        friends.addElement(entry);
        refreshList();
    }

    /**
     * Keeps the progress bar in step with the scroll offset and limit.
     */
    public final void update() {
        ProgressBar.getInstance().setValue(ScrollState.offset, ScrollState.limit);
    }

    /**
     * The parent is only replaced when this screen is not showing, so a refresh while open keeps
     * the screen to return to.
     */
    public final void setItems(int listType, Vector list, BaseScreen parent) {
        if (AppInfo.currentScreen != getInstance())
            this.parentScreen = parent;
        // listType 2 always stores into friends whatever the tab is. Otherwise tabMode chooses
        // where the list is kept.
        switch (listType == 2 ? 0 : this.tabMode) {
        case 0:
            friends = list;
            // A friends list requested by showFriendsTab opens the screen when it arrives.
            // Otherwise the friend request that asked for the list goes on.
            if (this.pendingLoad) {
                this.pendingLoad = false;
                // show runs before items is replaced, so the updateMenu call at the end sizes the
                // scroller again for the new list.
                this.show();
                break;
            } else {
                ChatScreen.getInstance();
                ChatScreen.sendFriendRequest(ChatScreen.selectedPlayer);
                break;
            }
        case 1:
        case 3:
            cachedFriends[this.tabMode / 2] = list;
            break;
        case 2:
        case 4:
            cachedOthers[this.tabMode / 4] = list;
        }

        // Every entry is refreshed, and the selection returns to the first row.
        items = null;
        items = list;

        for (int index = 0; index < items.size(); ++index)
            ((MenuPanel) items.elementAt(index)).refresh();

        this.listType = listType;
        this.state = 0;
        this.updateMenu();
    }

    /**
     * The left command is only set again on map 10. On other maps it stays as show or
     * closeFriendScreen left it.
     */
    private void updateMenu() {
        if (WorldMap.currentMap == 10)
            this.leftCommand = this.menuCmd;
        this.rightCommand = this.closeCmd;
        this.refreshList();
    }

    /**
     * handlerId 10 selects tab 4, which is cache slot 1. Any other value selects tab 2, which is
     * slot 0.
     */
    public final void showOthersTab() {
        if (GameMidlet.handlerId == 10)
            this.tabMode = 4;
        else
            this.tabMode = 2;

        if (cachedOthers[this.tabMode / 4] == null) {
            AppInfo.showWaiting();
            MessageSender.getInstance().requestFirstList(this.listPages[this.tabMode / 4]);
        } else {
            // show runs before items points at the cache, and updateMenu then sizes the scroller
            // for the cached list.
            this.show();
            items = cachedOthers[this.tabMode / 4];
        }

        this.updateMenu();
    }

    /**
     * handlerId 10 selects tab 3, which is cache slot 1. Any other value selects tab 1, which is
     * slot 0.
     */
    public final void showRankingTab() {
        if (GameMidlet.handlerId == 10)
            this.tabMode = 3;
        else
            this.tabMode = 1;

        if (cachedFriends[this.tabMode / 2] == null) {
            AppInfo.showWaiting();
            MessageSender.getInstance().requestSecondList(this.listOffsets[this.tabMode / 2]);
        } else {
            this.show();
            items = cachedFriends[this.tabMode / 2];
        }

        this.updateMenu();
    }

    /**
     * When friends is missing, pendingLoad makes setItems open the screen once the list arrives.
     */
    public final void showFriendsTab() {
        this.tabMode = 0;
        if (friends == null) {
            AppInfo.showWaiting();
            PacketSender.getInstance().requestFriends();
            this.pendingLoad = true;
        } else {
            this.parentScreen = AppInfo.currentScreen;
            items = friends;
            this.show();
        }

        this.updateMenu();
    }

    /**
     * Runs a linear search by id and returns null when no friend matches. friends must already be
     * loaded.
     */
    public static MenuPanel findFriendById(int id) {
        int count = friends.size();

        for (int index = 0; index < count; ++index) {
            MenuPanel friend = (MenuPanel) friends.elementAt(index);
            if (friend.id == id)
                return friend;
        }

        return null;
    }

    /**
     * Clears all three commands and stops the list scroller. On map 25 it shows the effect
     * renderer instead of returning to the parent.
     */
    static void closeFriendScreen(FriendScreen screen) {
        screen.centerCommand = null;
        screen.rightCommand = null;
        screen.leftCommand = null;
        AppInfo.listScroller.enabled = false;
        if (WorldMap.currentMap == 25)
            EffectRenderer.getInstance().show();
        else
            screen.parentScreen.show();
    }

    static {
        // items starts empty so refreshList and paint can run before any list arrives, and each
        // cache has two slots.
        items = new Vector();
        cachedFriends = new Vector[2];
        cachedOthers = new Vector[2];
    }
}
