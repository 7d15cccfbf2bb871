package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;
import main.GameMidlet;

/**
 * The casino table the player sits at: players by seat, owner, who is ready, whose turn it is, and
 * the lobby where the players walk to their seats before a game. One table is open at a time, so
 * its state is static. Also holds a few shared settings: the request being answered (type and id),
 * the server to reconnect to, and the walk paths of the map loaded last (tile 118).
 */
public abstract class Config extends BaseScreen {
    public static TableGame instance;
    /**
     * -1 in both means no table; leaving sets them back to -1.
     */
    public static byte roomId = -1;
    public static byte boardId = -1;
    public static int ownerId;
    public static int bet;
    public static int playerCount;
    /**
     * -1 means it is nobody's turn.
     */
    public static int currentTurn = -1;
    public static int turnSeconds;
    public static long turnDeadline;
    public static long currentTime;
    public static boolean playing;
    /** A join was asked for and its answer (8) has not come yet. */
    public static boolean pending;
    /** MenuPanel per seat; an empty seat has id -1. */
    public static Vector players = new Vector();
    public static Vector messages = new Vector();
    public static int moveCountdown;
    /** The player's own cards in a card game. */
    public static Hand hand;
    public static Vector walkStarts = new Vector();
    public static Vector walkTargets = new Vector();
    public static int requestType;
    public static int requestId;
    public static String serverHost;
    public static int serverPort;
    protected MenuItem menuCommand = new MenuItem("Menu", new RoomOpenAction(this));
    private MenuItem readyCommand = new MenuItem("Sẵn sàng", new TableAction(0));
    private MenuItem leaveCommand = new MenuItem("Rời bàn", new LeaveTableAction(this));

    public void setup(byte room, byte board, int owner, int bet, Vector list) {
        // Only a TableGame may call this, or the cast throws.
        instance = (TableGame) this;
        roomId = room;
        boardId = board;
        ownerId = owner;
        Config.bet = bet;
        // The list itself is kept, so addPlayer and removePlayer change the caller's Vector.
        players = list;
        playerCount = 0;
        // Empty seats (id -1) are not counted.
        for (int i = 0; i < list.size(); ++i) {
            if (((MenuPanel) list.elementAt(i)).id != -1) {
                ++playerCount;
            }
        }
        messages.removeAllElements();
        reset();
    }

    /**
     * The lobby map is state + 1 (see PacketHandler: 60 two seats, 61 four); it is loaded once and
     * the players start walking in from its edges.
     */
    public void show() {
        // The map is loaded only when another one is current, so showing the table again keeps the
        // players where they are.
        if (WorldMap.currentMap != state) {
            // Cleared before the load, so the new map's points are not added to the old ones.
            walkStarts.removeAllElements();
            walkTargets.removeAllElements();
            AppInfo.background.loadMap(state + 1);
            for (int i = 0; i < players.size(); ++i) {
                place(i, (MenuPanel) players.elementAt(i));
            }
        }
        super.show();
    }

    /** Closes the dialog and goes back to the lobby. */
    public void reset() {
        AppInfo.closeDialog();
        lobby();
    }

    /** The lobby, where the players get ready for a game. */
    final void lobby() {
        playing = false;
        currentTurn = -1;
        turnDeadline = 0L;
        leftCommand = menuCommand;
        centerCommand = readyCommand;
        rightCommand = leaveCommand;
    }

    public void start(int first, int seconds) {
        playing = true;
        currentTurn = first;
        turnSeconds = seconds;
        // E.g. 30 seconds puts the deadline 30000 ms from now.
        turnDeadline = System.currentTimeMillis() + seconds * 1000;
        leftCommand = menuCommand;
        // There is no leave key during a game; leaving is only offered from the menu.
        rightCommand = null;
        // the results (37) may come before or after the end of the game, so they are cleared here
        ResultScreen.getInstance().results = new Vector();
    }

    public void applyOpponentMove(int player, byte from, byte to, int next) {
    }

    public void showResult(String text) {
        ResultScreen r = ResultScreen.getInstance();
        r.title = text;
        r.command = new MenuItem("OK", new CloseResultAction());
        AppInfo.currentDialog = r;
    }

    /** A notice that ends the round, as when the opponent leaves a game. */
    public void showMessage(String text) {
        AppInfo.showAlert(text, new ConfigResetAction());
    }

    private static void place(int seat, MenuPanel p) {
        // A seat with no start point keeps its position.
        if (seat < walkStarts.size()) {
            MapItemEntry start = (MapItemEntry) walkStarts.elementAt(seat);
            p.posX = start.x;
            p.posY = start.y;
        }
    }

    public static void addPlayer(byte seat, MenuPanel p) {
        // Pads with empty seats first: seat 3 in a list of one adds seats 1 to 3 as empty, then
        // fills seat 3.
        while (players.size() <= seat) {
            MenuPanel empty = new MenuPanel();
            empty.id = -1;
            players.addElement(empty);
        }
        players.setElementAt(p, seat);
        ++playerCount;
        place(seat, p);
        TableGame.show(p.name + " vào bàn", 65, -1);
    }

    public static void removePlayer(int id) {
        // Every seat holding the id is emptied, and playerCount drops once for each.
        for (int i = 0; i < players.size(); ++i) {
            MenuPanel p = (MenuPanel) players.elementAt(i);
            if (p.id == id) {
                MenuPanel empty = new MenuPanel();
                empty.id = -1;
                players.setElementAt(empty, i);
                --playerCount;
                TableGame.show(p.name + " rời bàn", 65, -1);
            }
        }
    }

    public static void setOwner(int id) {
        ownerId = id;
        // The owner counts as ready and is labelled "Chủ bàn".
        setReady(id, true);
    }

    public static void setReady(int id, boolean ready) {
        MenuPanel p = findPlayer(id);
        if (p != null) {
            p.ready = ready;
        }
    }

    public static void setTurn(int id) {
        currentTurn = id;
        turnDeadline = System.currentTimeMillis() + turnSeconds * 1000;
    }

    public static MenuPanel findPlayer(int id) {
        for (int i = 0; i < players.size(); ++i) {
            MenuPanel p = (MenuPanel) players.elementAt(i);
            // -1 never matches, so an empty seat is never returned.
            if (p.id == id && id != -1) {
                return p;
            }
        }
        return null;
    }

    /**
     * Unlike findPlayer, an id of -1 finds the first empty seat.
     */
    public static int seatOf(int id) {
        for (int i = 0; i < players.size(); ++i) {
            if (((MenuPanel) players.elementAt(i)).id == id) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isCurrentBoard(byte room, byte board) {
        return room == roomId && board == boardId;
    }

    public static void showChat(int id, String text) {
        MenuPanel p = findPlayer(id);
        TableGame.show(p == null ? text : p.name + ": " + text, 65, id);
    }

    public static void showMoneyChange(int id, int change) {
        MenuPanel p = findPlayer(id);
        // A gain gets a '+' and style 0; zero or a loss gets style 1. The text starts 60 pixels
        // above the player.
        AppInfo.showFloatingText((change > 0 ? "+" : "") + AppInfo.formatMoney(change) + "$", p.posX, p.posY - 60, change > 0 ? 0 : 1);
    }

    /** Sorts the own cards by rank. */
    public static void sort() {
        hand.sort();
    }

    /** Groups the own cards into melds (Phỏm). */
    public static void shuffle() {
        hand.arrange();
    }

    /** The table menu. */
    public void open() {
        Vector v = new Vector();
        // In a game the game's own items come first; in the lobby only the owner gets Kick, and
        // Player count only at four-seat tables.
        if (playing) {
            addGameItems(v);
        } else if (GameMidlet.player.id == ownerId) {
            v.addElement(new MenuItem("Đuổi", new TableAction(3)));
            if (TableGame.seatCount == 4) {
                v.addElement(new MenuItem("Số người", new TableAction(4)));
            }
        }
        v.addElement(new MenuItem("Chat", new TableAction(1)));
        v.addElement(new MenuItem("Về nhà", new ReturnToMenuAction()));
        v.addElement(leaveCommand);
        AppInfo.menu.showList(v, 0);
    }

    protected abstract void addGameItems(Vector v);

    /** Leaves the table. */
    public final void stop() {
        // The leave is sent before dispose clears roomId and boardId, while they still name the
        // table.
        MessageSender.getInstance().tableCommand(14, roomId, boardId);
        dispose();
    }

    /** Back to the table list of the room, as after leaving or being kicked. */
    public final void dispose() {
        AppInfo.closeMenu();
        playing = false;
        // -1 here makes isCurrentBoard stop matching the table just left.
        roomId = -1;
        boardId = -1;
        // the casino hall (park 10) stands behind the lists again
        AppInfo.background.loadMap(11);
        AppInfo.showWaiting("Lấy danh sách bàn..");
        // Uses the table list's room, since the table's roomId was just cleared.
        MessageSender.getInstance().joinRoom(TableListScreen.getInstance().roomId);
    }

    public void command(int c) {
        AppInfo.closeMenu();
        MessageSender sender = MessageSender.getInstance();
        MenuPanel me = findPlayer(GameMidlet.player.id);
        Vector v = new Vector();
        switch (c) {
            case 0:
                // Ready cannot change during a game, or when the player has no seat.
                if (playing || me == null) {
                    return;
                }
                // The owner starts the game instead, and only with at least two players.
                if (me.id != ownerId) {
                    sender.setReady(roomId, boardId, !me.ready);
                } else if (playerCount < 2) {
                    TableGame.show("Chưa đủ người chơi", 65, -1);
                } else {
                    sender.tableCommand(20, roomId, boardId);
                }
                return;
            case 1:
                AppInfo.inputDialog.show("Chat", new TableAction(2), 0);
                AppInfo.currentDialog = AppInfo.inputDialog;
                return;
            case 2:
                String text = AppInfo.inputDialog.textField.getText();
                // Empty chat is not sent, but the dialog still closes.
                if (text.length() > 0) {
                    sender.sendTableChat(roomId, boardId, text);
                }
                AppInfo.closeDialog();
                return;
            case 3:
                for (int i = 0; i < players.size(); ++i) {
                    MenuPanel p = (MenuPanel) players.elementAt(i);
                    if (p.id != -1 && p.id != ownerId) {
                        // Each kick item is 100 + its seat; the owner and empty seats are left
                        // out.
                        v.addElement(new MenuItem(p.name, new TableAction(100 + i)));
                    }
                }
                break;
            case 4:
                for (int i = 0; i < TextLabels.playerCounts.length; ++i) {
                    v.addElement(new MenuItem(TextLabels.playerCounts[i], new PlayerCountAction(i)));
                }
                break;
            default:
                // E.g. 102 kicks whoever sits in seat 2.
                if (c >= 100) {
                    sender.kick(roomId, boardId, ((MenuPanel) players.elementAt(c - 100)).id);
                }
                return;
        }
        // With nobody to kick, no menu is shown.
        if (v.size() > 0) {
            AppInfo.menu.showList(v, 0);
        }
    }

    /** The players walk to their seats (the map's tile 118, in seat order). */
    protected final void updateLobby() {
        MenuPanel me = findPlayer(GameMidlet.player.id);
        // The owner always sees "Bắt đầu"; the others see the opposite of their ready state.
        readyCommand.label = GameMidlet.player.id == ownerId ? "Bắt đầu" : me != null && me.ready ? "Hủy sẵn sàng" : "Sẵn sàng";
        // Seats beyond the map's targets are not moved.
        for (int i = 0; i < players.size() && i < walkTargets.size(); ++i) {
            MenuPanel p = (MenuPanel) players.elementAt(i);
            MapItemEntry target = (MapItemEntry) walkTargets.elementAt(i);
            // At most 4 pixels a frame across, e.g. 10 away takes 4, 4, 2; the height snaps at
            // once.
            p.posX += Math.max(-4, Math.min(4, target.x - p.posX));
            p.posY = target.y;
        }
    }

    protected final void paintLobbyPlayers(Graphics g) {
        for (int i = 0; i < players.size(); ++i) {
            MenuPanel p = (MenuPanel) players.elementAt(i);
            if (p.id != -1) {
                p.paint(g);
                if (p.ready) {
                    Text.boldFont.drawString(g, p.id == ownerId ? "Chủ bàn" : "Sẵn sàng", p.posX, p.posY - 60, 2);
                }
            }
        }
    }

    protected final void paintLobbyInfo(Graphics g) {
        // Translation and clip are reset so the box is drawn in screen coordinates whatever the
        // map scroll is.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, AppInfo.screenWidth, AppInfo.screenHeight);
        // The box holds two lines spaced one bar height apart.
        DialogBox.drawBox(g, 5, 18, AppInfo.screenWidth - 10, BaseScreen.bottomBarHeight * 2 + 8);
        Text.font.drawString(g, new StringBuffer().append(RoomListScreen.roomName).append(" - Bàn ").append(boardId).toString(), AppInfo.centerX, 22, 2);
        Text.font.drawString(g, new StringBuffer("Cược: ").append(AppInfo.formatMoney(bet)).append("$  Người chơi: ").append(playerCount).toString(), AppInfo.centerX, 22 + BaseScreen.bottomBarHeight, 2);
    }
}
