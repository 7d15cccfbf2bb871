package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;

/**
 * The tables of a room (BoardEntry rows): number, players out of the most, bet, and an icon for a
 * game going on or a locked table. Choosing one sits the player there.
 */
public final class TableListScreen extends BaseScreen implements Action {
    private static TableListScreen instance;
    /** 0 for the two-seat games (chess, caro), 1 for the card games; picks the table map. */
    public static int gameType;
    public byte roomId;
    public int tableNumber;
    private Vector boards = new Vector();
    private int viewHeight;

    public static TableListScreen getInstance() {
        if (instance == null) {
            instance = new TableListScreen();
        }
        return instance;
    }

    public TableListScreen() {
        leftCommand = new MenuItem("Menu", new RoomMenuAction(this));
        centerCommand = new MenuItem("Chọn", this);
        rightCommand = new MenuItem("Đóng", new CloseTableListAction(this));
    }

    public final void setBoards(Vector boards) {
        this.boards = boards;
        // Selection goes back to the first table whenever a new list arrives.
        state = 0;
    }

    public final void show() {
        super.show();
        // The layout depends on the new list's size, so it runs after every show.
        updateLayout();
    }

    /** Closes the dialog over the list and lays the list out for the screen. */
    public final void updateLayout() {
        AppInfo.closeDialog();
        // The list area is the screen less 25 px above, 28 px below and one bar.
        viewHeight = AppInfo.screenHeight - 25 - 28 - BaseScreen.bottomBarHeight;
        // Every row is one bar high, so the content height is rows times bar height.
        AppInfo.listScroller.setup(25, 25 + BaseScreen.bottomBarHeight, AppInfo.screenWidth - 50, BaseScreen.bottomBarHeight, AppInfo.screenWidth - 50, boards.size() * BaseScreen.bottomBarHeight, AppInfo.screenWidth - 50, viewHeight, boards.size());
        DialogBox.getInstance().open(new StringBuffer(RoomListScreen.roomName).append(" - Phòng ").append(roomId).toString(), AppInfo.screenWidth - 40, AppInfo.screenHeight - 40, 1);
    }

    /** Back to the room list; the tables are asked for again next time. */
    public static void resetTables() {
        // Drops the stored list so an old one is not shown before the next answer.
        getInstance().boards = new Vector();
        RoomListScreen.getInstance().resetScroll();
        RoomListScreen.getInstance().show();
    }

    public static void promptTableNumber(TableListScreen screen) {
        AppInfo.closeMenu();
        AppInfo.inputDialog.show("Đến bàn số", new TableNumberAction(screen), 1);
        AppInfo.currentDialog = AppInfo.inputDialog;
    }

    /** Sits at table tableNumber; a locked table asks for its password first. */
    public final void joinTable() {
        BoardEntry board = null;
        // If two entries share an id, the last one wins.
        for (int i = 0; i < boards.size(); ++i) {
            if (((BoardEntry) boards.elementAt(i)).id == tableNumber) {
                board = (BoardEntry) boards.elementAt(i);
            }
        }
        // A missing table and a full table both end in an alert, each with its own text.
        if (board == null || board.playerCount >= board.maxPlayers) {
            AppInfo.showAlert(board == null ? "Không có bàn " + tableNumber : "Bàn đã đủ người", new RoomRetryAction(this));
        } else if (board.locked) {
            AppInfo.inputDialog.show("Mật khẩu", new TablePasswordAction(this), 2);
            AppInfo.currentDialog = AppInfo.inputDialog;
        } else {
            // Pending is set before the request goes out.
            Config.pending = true;
            AppInfo.showWaiting("Xin chờ...");
            // Open tables are joined with an empty password; the number is cast to a byte.
            MessageSender.getInstance().joinTable(roomId, (byte) tableNumber, "");
        }
    }

    /** The centre command: sits at the chosen table. */
    public final void perform() {
        // With an empty list, the centre command does nothing.
        if (state < boards.size()) {
            tableNumber = ((BoardEntry) boards.elementAt(state)).id;
            joinTable();
        }
    }

    public final void setState(int n) {
        // On touch, tapping the row that is already selected joins it; the first tap only selects
        // it. The check must come before super.setState changes state.
        if (AppInfo.touchEnabled && state == n) {
            perform();
        }
        super.setState(n);
    }

    /** Up and down move the selected table and keep it in view. */
    public final void handleInput() {
        // Keeps the selection within 0 to the number of tables.
        state = AppInfo.listScroller.select(state, 0, boards.size());
        super.handleInput();
    }

    public final void update() {
    }

    public final void paint(Graphics g) {
        AppInfo.background.renderWorld(g);
        // Clears any translation the background left, so the box draws in screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, AppInfo.screenWidth, AppInfo.screenHeight);
        // The list is hidden while another dialog is up.
        if (AppInfo.currentDialog == null) {
            DialogBox.getInstance().render(g);
            g.translate(0, 25 + BaseScreen.bottomBarHeight);
            g.setClip(25, 1, AppInfo.screenWidth - 50, viewHeight);
            // Rows are laid out at fixed positions and shifted by the scroll offset.
            g.translate(0, -ScrollState.offset);
            // Only rows that fall inside the view are drawn.
            IntRange range = AppInfo.visibleRange(ScrollState.offset, BaseScreen.bottomBarHeight, boards.size(), 1, viewHeight);
            for (int i = range.start; i < range.end; ++i) {
                BoardEntry board = (BoardEntry) boards.elementAt(i);
                int y = i * BaseScreen.bottomBarHeight;
                if (i == state) {
                    DialogBox.fillBox(g, 25, y, AppInfo.screenWidth - 50, BaseScreen.bottomBarHeight);
                }
                if (board.locked || board.started) {
                    // Locked takes frame 2 over started's frame 1 when both are true.
                    RoomListScreen.statIcons.drawFrame(board.locked ? 2 : 1, 28, y + 2, 0, g);
                }
                Text.textFont.drawString(g, new StringBuffer("Bàn ").append(board.id).append("  ").append(board.playerCount).append("/").append(board.maxPlayers).toString(), 48, y + 2, 0);
                // The bet is right-aligned near the right edge.
                Text.textFont.drawString(g, board.betText + "$", AppInfo.screenWidth - 30, y + 2, 1);
            }
        }
        super.paint(g);
    }
}
