package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;
import main.GameMidlet;

/**
 * A game played at a table: the turn timer, the short messages shown over the game, the game's
 * own commands. seatCount is the number of seats laid out around the game (2 or 4).
 */
public abstract class TableGame extends Config {
    /**
     * Used as the modulus in seatPosition, so it must never be 0.
     */
    public static int seatCount = 2;
    public Board commandBar = new Board();
    /**
     * Built with the commandBar field above. Field initialisers run in order, so commandBar must
     * stay declared first or the action would hold null.
     */
    protected MenuItem moveCommand = new MenuItem("Đánh", new SubmitMoveAction(commandBar));

    public abstract void submitMove();

    /**
     * Adds a line to the messages shown for time frames; id is the player who said it, -1 for
     * the game itself.
     */
    public static void show(String text, int time, int id) {
        messages.addElement(text);
        // Only the last three lines are kept; the oldest is dropped first.
        if (messages.size() > 3) {
            messages.removeElementAt(0);
        }
        // Each call restarts the shared countdown, so older lines stay up as long as the newest.
        moveCountdown = time;
    }

    /** After a game nobody but the owner is ready. */
    public static void endGame() {
        for (int i = 0; i < players.size(); ++i) {
            MenuPanel p = (MenuPanel) players.elementAt(i);
            // The owner stays ready; everyone else must get ready again.
            p.ready = p.id == ownerId;
        }
        instance.lobby();
    }

    /** Closes the results. */
    public final void hide() {
        AppInfo.closeDialog();
    }

    public void start(int first, int seconds) {
        super.start(first, seconds);
        // Set after super.start so that it replaces whatever centre command start left.
        centerCommand = moveCommand;
    }

    protected void addGameItems(Vector v) {
        v.addElement(new MenuItem("Xin hòa", new OfferDrawAction(commandBar)));
        v.addElement(new MenuItem("Chịu thua", new ResignAction(commandBar)));
    }

    public void update() {
        currentTime = System.currentTimeMillis();
    }

    /** Who is to play and the seconds left. */
    protected final void paintBoardInfo(Graphics g) {
        MenuPanel p = findPlayer(currentTurn);
        if (p != null) {
            // Whole seconds, rounded down; a passed deadline shows 0 rather than a negative
            // number.
            long left = (turnDeadline - currentTime) / 1000;
            Text.boldFont.drawString(g, new StringBuffer("Lượt: ").append(p.name).append("  ").append(left > 0 ? left : 0).append("s").toString(), AppInfo.centerX, 2, 2);
        }
    }

    /**
     * The lobby while no game runs, else the turn line over the board the game has drawn; then
     * the messages and the commands.
     */
    protected final void paintTable(Graphics g) {
        if (!playing) {
            AppInfo.background.renderWorld(g);
            paintLobbyPlayers(g);
            paintLobbyInfo(g);
        } else {
            paintBoardInfo(g);
        }
        paintMessages(g);
        super.paint(g);
    }

    /** The top of the own cards, above the commands. */
    protected static int handTop() {
        return AppInfo.screenHeight - BaseScreen.bottomBarHeight - Hand.HEIGHT - 12;
    }

    private static void paintMessages(Graphics g) {
        if (moveCountdown > 0) {
            // Counts down once per paint, so time is measured in painted frames, not seconds.
            --moveCountdown;
            int y = AppInfo.screenHeight - 65;
            // The newest line is at the bottom, older lines stack upward.
            for (int line = messages.size() - 1; line >= 0; --line) {
                Text.boldFont.drawString(g, (String) messages.elementAt(line), 10, y, 0);
                y -= BaseScreen.bottomBarHeight;
            }
        }
    }

    /**
     * The place of a seat's label: at four seats the player's own seat at the bottom, the others
     * around; at two (caro) the own seat at the left and the other at the right, over the board.
     */
    protected static int[] seatPosition(int seat) {
        // Seat number relative to the own seat; adding seatCount keeps it non-negative. With four
        // seats, own seat 3 and seat 1 give (1 - 3 + 4) % 4 = 2, the top.
        int rel = (seat - seatOf(GameMidlet.player.id) + seatCount) % seatCount;
        if (seatCount == 2) {
            // Each result is x, y and text alignment.
            return new int[] { rel == 0 ? 5 : AppInfo.screenWidth - 4, BaseScreen.bottomBarHeight + 4, rel == 0 ? 0 : 1 };
        }
        switch (rel) {
            case 0:
                return new int[] { 5, AppInfo.screenHeight - BaseScreen.bottomBarHeight * 3 - Hand.HEIGHT - 16, 0 };
            case 1:
                return new int[] { AppInfo.screenWidth - 4, AppInfo.centerY - 50, 1 };
            case 2:
                return new int[] { AppInfo.centerX, BaseScreen.bottomBarHeight + 4, 2 };
            // Covers rel 3, the seat on the left.
            default:
                return new int[] { 4, AppInfo.centerY - 50, 0 };
        }
    }
}
