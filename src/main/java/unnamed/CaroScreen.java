package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;
import main.GameMidlet;

/**
 * Caro: two players put X (the one who starts) and O on a 20x20 grid in turn; five in a row wins.
 * A move is sent as column and row.
 */
public final class CaroScreen extends TableGame {
    public static CaroScreen instance;
    private static final int SIZE = 20;
    /**
     * 0 empty, 1 the first player's X, 2 the other's O; index = column + row * 20.
     */
    private byte[] cells = new byte[SIZE * SIZE];
    /**
     * 20 * 20 / 2 + 20 / 2 = 210, column 10 and row 10, the middle of the board.
     */
    private int cursor = SIZE * SIZE / 2 + SIZE / 2;
    private int firstPlayer;
    /**
     * The cell of the latest move, drawn green; -1 before any move.
     */
    private int last = -1;

    public final void start(int first, int seconds) {
        super.start(first, seconds);
        firstPlayer = first;
        last = -1;
        for (int i = 0; i < cells.length; ++i) {
            cells[i] = 0;
        }
        show(first == GameMidlet.player.id ? "Bạn đánh trước." : "Đối thủ đánh trước.", 65, -1);
    }

    private void mark(int cell, int player) {
        // Marks go by who started, not by id, so X always belongs to the opener.
        cells[cell] = (byte) (player == firstPlayer ? 1 : 2);
        last = cell;
    }

    /**
     * Counts the run through cell both ways along each of four directions; the cell must already
     * be marked, as its mark is what is matched.
     */
    private boolean fiveFrom(int cell) {
        int[][] steps = { { 1, 0 }, { 0, 1 }, { 1, 1 }, { 1, -1 } };
        for (int d = 0; d < 4; ++d) {
            int count = 1;
            for (int sign = -1; sign <= 1; sign += 2) {
                int x = cell % SIZE + sign * steps[d][0];
                int y = cell / SIZE + sign * steps[d][1];
                // Bounds are checked before the cell is read, so a run stops at the edge.
                for (; x >= 0 && y >= 0 && x < SIZE && y < SIZE && cells[x + y * SIZE] == cells[cell]; ++count) {
                    x += sign * steps[d][0];
                    y += sign * steps[d][1];
                }
            }
            if (count >= 5) {
                return true;
            }
        }
        return false;
    }

    public final void submitMove() {
        if (!playing || currentTurn != GameMidlet.player.id || cells[cursor] != 0) {
            return;
        }
        mark(cursor, GameMidlet.player.id);
        // No turn is held until the server names the next player, so a second move cannot go out
        // meanwhile.
        currentTurn = -1;
        // A move that makes five is sent as the final move, an ordinary one otherwise.
        if (fiveFrom(cursor)) {
            MessageSender.getInstance().sendFinalMove(roomId, boardId, 6, 10, 1, 0, (byte) (cursor % SIZE), (byte) (cursor / SIZE));
        } else {
            MessageSender.getInstance().sendMove(roomId, boardId, (byte) (cursor % SIZE), (byte) (cursor / SIZE));
        }
    }

    public final void applyOpponentMove(int player, byte x, byte y, int next) {
        // The turn timer restarts on every move, the own echoed ones included.
        turnDeadline = System.currentTimeMillis() + turnSeconds * 1000;
        currentTurn = next;
        // Own moves were already marked in submitMove, so their echo is not marked again.
        if (player != GameMidlet.player.id) {
            mark(x + y * SIZE, player);
        }
    }

    private int cellSize() {
        // E.g. a 240x320 screen with a 20-pixel bar: min(240, 320 - 80) / 20 = 12 pixels; the rest
        // of the width is split by left.
        return Math.min(AppInfo.screenWidth, AppInfo.screenHeight - BaseScreen.bottomBarHeight * 4) / SIZE;
    }

    /** The board's top, under the turn line and the two players' names and money. */
    private static int boardTop() {
        return BaseScreen.bottomBarHeight * 3;
    }

    /** Arrow keys move the cursor; a touch on the cursor's cell plays there. */
    public final void handleInput() {
        super.handleInput();
        if (!playing) {
            return;
        }
        // One step per direction; left wins over right and up over down when both are held.
        int x = cursor % SIZE + (AppInfo.keyPressed[4] ? -1 : AppInfo.keyPressed[6] ? 1 : 0);
        int y = cursor / SIZE + (AppInfo.keyPressed[2] ? -1 : AppInfo.keyPressed[8] ? 1 : 0);
        int c = cellSize();
        int left = (AppInfo.screenWidth - c * SIZE) / 2;
        if (AppInfo.pointerPressed && AppInfo.isPointerIn(left, boardTop(), c * SIZE, c * SIZE)) {
            int tapped = (AppInfo.pointerX - left) / c + (AppInfo.pointerY - boardTop()) / c * SIZE;
            // Only a touch on the cursor's cell plays; any other touch just moves the cursor
            // there.
            if (tapped == cursor) {
                submitMove();
            }
            x = tapped % SIZE;
            y = tapped / SIZE;
        }
        // Wraps at the edges: column -1 becomes 19 and column 20 becomes 0.
        cursor = (x + SIZE) % SIZE + (y + SIZE) % SIZE * SIZE;
    }

    public final void update() {
        super.update();
        if (!playing) {
            updateLobby();
        }
    }

    public final void paint(Graphics g) {
        if (playing) {
            TableBackground.paint(g);
            int c = cellSize();
            int left = (AppInfo.screenWidth - c * SIZE) / 2;
            int top = boardTop();
            g.setColor(0xF0E0B0);
            g.fillRect(left, top, c * SIZE, c * SIZE);
            for (int i = 0; i < SIZE * SIZE; ++i) {
                int x = left + i % SIZE * c;
                int y = top + i / SIZE * c;
                g.setColor(0x9A7A4A);
                g.drawRect(x, y, c, c);
                if (cells[i] != 0) {
                    // The latest move is green; other X marks are red and O marks blue.
                    g.setColor(i == last ? 0x00A000 : cells[i] == 1 ? 0xD00000 : 0x0000C0);
                    if (cells[i] == 1) {
                        g.drawLine(x + 2, y + 2, x + c - 2, y + c - 2);
                        g.drawLine(x + c - 2, y + 2, x + 2, y + c - 2);
                    } else {
                        g.drawArc(x + 2, y + 2, c - 4, c - 4, 0, 360);
                    }
                }
            }
            g.setColor(DialogBox.palette[4]);
            // The cursor frame reaches one pixel past the cell on every side.
            g.drawRect(left + cursor % SIZE * c - 1, top + cursor / SIZE * c - 1, c + 2, c + 2);
        }
        // Drawn in the lobby and in the game alike.
        paintTable(g);
    }
}
