package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;
import main.GameMidlet;

/**
 * Xiangqi game screen; a single instance is reused.
 */
public final class XiangqiScreen extends TableGame {
    private static XiangqiScreen instance;
    private int[][] grid = new int[20][20];
    /**
     * Static, so it outlives screen changes; reset only reaches it once a game has created one.
     */
    private static XiangqiCanvas turnState;

    public static XiangqiScreen getInstance() {
        if (instance == null) {
            return instance = new XiangqiScreen();
        } else {
            return instance;
        }
    }

    /**
     * Also resets the shared board state if a game was created.
     */
    public final void reset() {
        super.reset();
        // Before the first start there is no board, and only the superclass reset runs.
        if (turnState != null) {
            turnState.stage = 0;
            turnState.initialized = false;
            turnState.setup();
        }

    }

    /**
     * Called from packet type 20 with the first player's id and the turn length in seconds.
     */
    public final void start(int firstPlayer, int seconds) {
        playing = true;
        // Sets the commands itself rather than calling the superclass start.
        centerCommand = moveCommand;
        leftCommand = menuCommand;
        this.currentTurn = firstPlayer;
        turnSeconds = seconds;

        // -1 marks every grid cell empty before a game.
        for (int row = 0; row < 20; ++row) {
            for (int col = 0; col < 20; ++col) {
                this.grid[row][col] = -1;
            }
        }

        // Deadline is absolute time in milliseconds; 30 seconds gives now plus 30000.
        turnDeadline = System.currentTimeMillis() + seconds * 1000;
        // A fresh board is created per game while the static field keeps it across screens.
        turnState = new XiangqiCanvas();
        // Only the opponent-first branch sets flipped; this branch leaves it as it was.
        if (firstPlayer == GameMidlet.player.id) {
            show("Bạn đánh trước.", 65, -1);
        } else {
            // Board is drawn flipped when the opponent moves first.
            XiangqiCanvas.flipped = true;
            show("Đối thủ đánh trước.", 65, -1);
        }

    }

    /**
     * The board reads the keys first; arrow keys are then cleared so one press moves once.
     */
    public final void handleInput() {
        if (playing && turnState != null) {
            turnState.handleInput();
        }
        super.handleInput();
        if (AppInfo.keys[2] || AppInfo.keys[8] || AppInfo.keys[4] || AppInfo.keys[6]) {
            AppInfo.resetKeys();
        }

    }

    /**
     * Sends the move chosen on the board, once; the turn is cleared to -1
     * first.
     */
    public final void submitMove() {
        AppInfo.resetKeys();
        // Nothing is sent until the board holds a path.
        if (turnState.path != null) {
            // The turn stays -1 until the next move sets it in applyOpponentMove.
            this.currentTurn = -1;
            if (turnState.checkGameOver()) {
                // The final move carries fixed extra fields along with the path's two positions.
                MessageSender.getInstance().sendFinalMove(roomId, boardId, 6, 10, 1, 0, turnState.path[0], turnState.path[1]);
                turnState.path = null;
            } else {
                MessageSender.getInstance().sendMove(roomId, boardId, turnState.path[0], turnState.path[1]);
                // Path is cleared once the move is sent, so Đánh sends it once.
                turnState.path = null;
            }
        }
    }

    @Override
    public final void update() {
        // moveCountdown gates the message list drawn in paint.
        if (this.moveCountdown > 0) {
            --this.moveCountdown;
        }

        super.update();
        if (!playing) {
            updateLobby();
        } else {
            // Commands are set again on every update while playing.
            centerCommand = moveCommand;
            rightCommand = null;
            leftCommand = menuCommand;
            // A passed deadline is reset to 0 so it triggers once.
            if (turnDeadline != 0L && (currentTime = System.currentTimeMillis()) > turnDeadline) {
                turnDeadline = 0L;
            }

            if (turnState != null) {
                // Board setup runs on every update while playing.
                turnState.setup();
            }

        }

    }

    @Override
    public final void paint(Graphics g) {
        int y;
        if (!playing) {
            AppInfo.background.renderWorld(g);
            paintLobbyPlayers(g);
            paintLobbyInfo(g);
        } else {
            BaseScreen.drawBackground(g);
            if (turnState != null) {
                turnState.paint(g);
            }

            // Board painting may leave a narrower clip; it is widened before the turn line.
            g.setClip(0, 0, AppInfo.screenWidth, AppInfo.screenHeight);
            paintBoardInfo(g);
        }

        // Resets translation and clip so overlays draw in screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, AppInfo.screenWidth, AppInfo.screenHeight);
        if (this.moveCountdown > 0) {
            y = AppInfo.screenHeight - 65;

            // Newest message at the bottom, older lines stacked upward.
            for (int line = messages.size() - 1; line >= 0; line--) {
                Text.normalFont.drawString(g, (String) messages.elementAt(line), 10, y, 0);
                y -= BaseScreen.bottomBarHeight;
            }
        }

        super.paint(g);
    }

    /**
     * Restarts the turn timer, then animates only opponent moves; own moves just set the moving
     * flag.
     */
    public final void applyOpponentMove(int player, byte fromPos, byte toPos, int side) {
        // Every move, own or opponent's, restarts the full turn time: 30 seconds gives now plus
        // 30000 ms.
        turnDeadline = System.currentTimeMillis() + turnSeconds * 1000;
        // side becomes the player whose turn it is.
        this.currentTurn = side;
        if (player == GameMidlet.player.id) {
            XiangqiCanvas.moving = true;
        } else {
            // The board must already exist, so moves can only be applied after start.
            turnState.applyMove(fromPos, toPos);
        }

    }
}
