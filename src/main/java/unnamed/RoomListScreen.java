package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.AppInfo;

/**
 * Room list screen: rows are rooms, grouped, with a header row whose room number is -1 before each
 * group.
 */
public final class RoomListScreen
extends BaseScreen {
    public static RoomListScreen instance;
    private static Image roomIcon;
    public static Sprite statIcons;
    private Vector rooms;
    public static String roomName;
    private int scrollOffset;
    private int viewHeight;
    private MenuItem firstItem;
    private MenuItem menuItem = new MenuItem("Menu", new RoomListMenuAction(this));
    private MenuItem closeItem;

    public final void resetScroll() {
        // Places the list one screen width to the left; update eases the offset back to 0.
        this.scrollOffset = -AppInfo.screenWidth;
    }

    public final void scrollToEnd() {
        // Places the list two screen widths to the right, 480 on a 240-pixel screen; update eases
        // it back.
        this.scrollOffset = AppInfo.screenWidth << 1;
    }

    public static RoomListScreen getInstance() {
        // Created on first use and reused afterwards.
        if (instance == null) {
            instance = new RoomListScreen();
        }
        return instance;
    }

    @Override
    public final void show() {
        super.show();
        // Row 1 is the first room, since row 0 is a group header once rooms are set.
        this.state = 1;
        this.centerCommand = this.firstItem;
        this.leftCommand = this.menuItem;
        this.rightCommand = this.closeItem;
        DialogBox.getInstance().open(new StringBuffer().append("Phòng  ").append(RoomListScreen.roomName).toString(), AppInfo.screenWidth - 40, AppInfo.screenHeight - 40, 1);
    }

    public RoomListScreen() {
        this.firstItem = new MenuItem("Chọn", new RoomSelectAction(this));
        this.closeItem = new MenuItem("Đóng", new ReturnToLobbyAction());
        this.centerCommand = this.firstItem;
        this.updateLayout();
    }

    public final void updateLayout() {
        // On a 240x320 screen with a 30-pixel bottom bar this is 320 - 25 - 28 - 30 = 237; screens
        // narrower than 150 gain 10.
        this.viewHeight = AppInfo.screenHeight - 25 - 28 - BaseScreen.bottomBarHeight + (AppInfo.screenWidth >= 150 ? 0 : 10);
        // Only reconfigured while this screen is current; rooms must already be set, as its size
        // is read.
        if (AppInfo.currentScreen == this) {
            AppInfo.listScroller.setup(25, 25 + BaseScreen.bottomBarHeight, AppInfo.screenWidth - 50, BaseScreen.bottomBarHeight, AppInfo.screenWidth - 50, this.rooms.size() * BaseScreen.bottomBarHeight, AppInfo.screenWidth - 50, this.viewHeight, this.rooms.size());
            DialogBox.getInstance().open(new StringBuffer().append("Phòng  ").append(RoomListScreen.roomName).toString(), AppInfo.screenWidth - 40, AppInfo.screenHeight - 40, 1);
        }
    }

    /**
     * Asks the server for the rooms again; they come back in message 6.
     */
    public final void requestRooms() {
        AppInfo.showWaiting("Lấy danh sách phòng..");
        MessageSender.getInstance().requestRooms();
    }

    public final void showMenu() {
        Vector vector = new Vector();
        vector.addElement(new MenuItem("Xem thành tích", new ViewAchievementsAction()));
        vector.addElement(new MenuItem("Top cao thủ", new ShowOthersTabAction(this)));
        vector.addElement(new MenuItem("Top đại gia", new ShowRankingTabAction(this)));
        vector.addElement(new MenuItem("Bạn bè", new ShowFriendsAction(this)));
        AppInfo.menu.showList(vector, 0);
    }

    protected final void showFriends() {
        FriendScreen.getInstance().showFriendsTab();
        this.centerCommand = null;
    }

    protected final void onSelect() {
        byte by = ((RoomEntry)this.rooms.elementAt(this.state)).roomNumber;
        // group header rows carry no room number
        if (by == -1) {
            return;
        }
        MessageSender.getInstance().joinRoom(by);
        AppInfo.closeMenu();
    }

    @Override
    public final void paint(Graphics graphics) {
        AppInfo.background.renderWorld(graphics);
        // Cancels any leftover translation so the slide offset is applied from 0,0.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(0, 0, AppInfo.screenWidth, AppInfo.screenHeight);
        graphics.translate(this.scrollOffset, 0);
        // Rows are drawn only when no dialog is open; the base paint still runs.
        if (AppInfo.currentDialog == null) {
            DialogBox.getInstance().render(graphics);
            Graphics graphics2 = graphics;
            RoomListScreen roomListScreen = this;
            graphics2.translate(0, 25 + BaseScreen.bottomBarHeight);
            graphics2.setClip(25, 1, AppInfo.screenWidth - 50, roomListScreen.viewHeight);
            // Shifting up by the scroll position lets rows keep list coordinates.
            graphics2.translate(0, -ScrollState.offset);
            IntRange intRange = AppInfo.visibleRange(ScrollState.offset, BaseScreen.bottomBarHeight, roomListScreen.rooms.size(), 1, AppInfo.screenHeight - 40);
            // First visible row's y, e.g. row 3 with 30-pixel rows starts at 90.
            int n2 = 0 + intRange.start * BaseScreen.bottomBarHeight;
            for (int i = intRange.start; i < intRange.end; ++i) {
                RoomEntry roomEntry;
                if (i == roomListScreen.state) {
                    DialogBox.fillBox(graphics2, 25, n2, AppInfo.screenWidth - 50, BaseScreen.bottomBarHeight);
                }
                // A header row draws its group label and a separator, then advances 3 pixels more
                // than a room row.
                if ((roomEntry = (RoomEntry)roomListScreen.rooms.elementAt(i)).roomNumber == -1) {
                    Text.textFont.drawString(graphics2, TextLabels.roomLevels[roomEntry.roomGroup], 40, n2 + 3, 0);
                    graphics2.setColor(6728277);
                    graphics2.fillRect(23, n2 + 17, AppInfo.screenWidth - 40, 1);
                    n2 += BaseScreen.bottomBarHeight + 3;
                    continue;
                }
                graphics2.drawImage(roomIcon, 30, n2 + 2, 0);
                Text.textFont.drawString(graphics2, new StringBuffer().append("Phòng ").append(roomEntry.roomNumber).toString(), 50, n2 + 2, 0);
                // Only statuses 0 to 2 have a tile; other values draw no icon.
                if (roomEntry.roomStatus >= 0 && roomEntry.roomStatus <= 2) {
                    statIcons.drawFrame(roomEntry.roomStatus, AppInfo.screenWidth - 40, n2 + 3, 0, graphics2);
                }
                n2 += BaseScreen.bottomBarHeight;
            }
        }
        super.paint(graphics);
    }

    @Override
    public final void handleInput() {
        // up and down move the selected row (row 0 is a group header) and keep it in view
        this.state = AppInfo.listScroller.select(this.state, 1, this.rooms.size());
        super.handleInput();
    }

    @Override
    public final void update() {
        if (this.scrollOffset != 0) {
            // Halves the offset each frame: -240 becomes -120, -60, and so on.
            this.scrollOffset += -this.scrollOffset >> 1;
        }
        // A negative offset stalls at -1 because 1 >> 1 is 0; a positive one reaches 0 because -1
        // >> 1 is -1.
        if (this.scrollOffset == -1) {
            this.scrollOffset = 0;
        }
    }

    /**
     * Rebuilds all rows from scratch; the given vector is reordered in place by the sort.
     */
    public final void setRooms(Vector vector) {
        this.rooms = new Vector();
        byte by = -1;
        // The sort orders by group only, so room order inside a group comes from the insertion
        // below.
        RoomListScreen.sortRooms(vector, 0, vector.size() - 1);
        for (int i = 0; i < vector.size(); ++i) {
            byte by2;
            RoomEntry roomEntry = (RoomEntry)vector.elementAt(i);
            // a header row starts each new group
            if (by < (by2 = roomEntry.roomGroup)) {
                this.rooms.addElement(new RoomEntry((byte)by2));
                by = (byte)by2;
            }
            int n;
            RoomEntry roomEntry2;
            // Walks back past larger room numbers, stopping at the group header, so rooms stay
            // ascending within their group.
            for (n = this.rooms.size() - 1; n > 0 && (roomEntry2 = (RoomEntry)this.rooms.elementAt(n)).roomNumber != -1 && roomEntry2.roomNumber > roomEntry.roomNumber; --n) {
            }
            this.rooms.insertElementAt(roomEntry, n + 1);
        }
        // Selects row 1, the first room after the leading header.
        this.state = 1;
        AppInfo.listScroller.setup(25, 25 + BaseScreen.bottomBarHeight, AppInfo.screenWidth - 50, BaseScreen.bottomBarHeight, AppInfo.screenWidth - 50, this.rooms.size() * BaseScreen.bottomBarHeight, AppInfo.screenWidth - 50, this.viewHeight, this.rooms.size());
        DialogBox.getInstance().open(new StringBuffer().append("Phòng  ").append(RoomListScreen.roomName).toString(), AppInfo.screenWidth - 40, AppInfo.screenHeight - 40, 1);
    }

    @Override
    public final void setState(int n) {
        // With touch, tapping the already selected row runs the centre command.
        if (AppInfo.touchEnabled && this.state == n && this.centerCommand != null) {
            this.centerCommand.action.perform();
        }
        super.setState(n);
    }

    // quicksort of the entries by group
    private static void sortRooms(Vector vector, int n, int n2) {
        // The last element's group is the pivot; the left part recurses and the right part loops.
        while (n2 - n > 0) {
            byte by = ((RoomEntry)vector.elementAt(n2)).roomGroup;
            int n3 = n2;
            int n4 = n - 1;
            int n5 = n3;
            do {
                ++n4;
                if (((RoomEntry)vector.elementAt(n4)).roomGroup < by) continue;
                // n5 > 0 keeps the backward scan inside the vector.
                while (n5 > 0 && ((RoomEntry)vector.elementAt(--n5)).roomGroup > by) {
                }
                // Once the scans meet, the pivot is swapped into position n4.
                if (n4 >= n5) break;
                RoomListScreen.swapRooms(vector, n4, n5);
            } while (true);
            RoomListScreen.swapRooms(vector, n4, n2);
            RoomListScreen.sortRooms(vector, n, n4 - 1);
            n = n4 + 1;
        }
    }

    private static void swapRooms(Vector vector, int n, int n2) {
        Object object = vector.elementAt(n2);
        vector.setElementAt(vector.elementAt(n), n2);
        vector.setElementAt(object, n);
    }

    static {
        // Images load once when the class loads; the archive closes after both.
        ResourceArchive.openArchive("/ongame.av");
        roomIcon = ResourceArchive.loadImage("room");
        // The stat sheet is cut into 16x16 tiles, indexed by room status.
        statIcons = new Sprite(ResourceArchive.loadImage("stat"), 16, 16);
        ResourceArchive.closeArchive();
    }
}
