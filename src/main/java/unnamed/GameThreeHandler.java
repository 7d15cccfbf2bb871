package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;
import main.GameMidlet;

/**
 * Tiến lên (casino game 3): the table screen and the handler of its messages. Thirteen cards each;
 * a play has to beat the cards on the table (HandEvaluator) or the player passes; when all the
 * others have passed, the round is open again.
 */
public final class GameThreeHandler extends TableGame implements PacketListener {
    private static GameThreeHandler game;
    private Hand[] seats = new Hand[0];
    /** The cards to beat; null while the round is open. */
    private byte[] onTable;
    private MenuItem passCommand = new MenuItem("Bỏ lượt", new TableAction(5));

    /**
     * One shared instance serves as both the room and the packet handler. Card names switch to the
     * Tiến lên ranks, and the table has four seats.
     */
    public static void start() {
        if (game == null) {
            game = new GameThreeHandler();
        }
        PacketHandler.room = game;
        PacketHandler.instance.handler = game;
        RoomListScreen.roomName = TextLabels.gameNames[0];
        seatCount = 4;
        TableListScreen.gameType = 1;
        Hand.ranks = Hand.TIEN_LEN;
    }

    public final void handle(Message m) {
        try {
            DataInputStream in = m.reader();
            // Every command except 37 (results) starts with two bytes naming the board. Messages
            // for another board are dropped before anything else is read.
            if (m.command != 37 && !isCurrentBoard(in.readByte(), in.readByte())) {
                return;
            }
            // Result messages carry no player id, so seat is then seatOf(0) and is not used.
            int player = m.command != 37 ? in.readInt() : 0;
            int seat = seatOf(player);
            switch (m.command) {
                case 20:
                    // the first to play, the seconds of a turn, the own thirteen cards
                    int seconds = in.readByte();
                    // Seats follow the order of players, and each starts with thirteen cards.
                    seats = new Hand[players.size()];
                    for (int i = 0; i < seats.length; ++i) {
                        seats[i] = new Hand(i);
                        seats[i].count = 13;
                    }
                    seat = seatOf(GameMidlet.player.id);
                    // A player who is not seated gets a detached Hand(-1), so the cards can still
                    // be read. The count is zeroed because add() raises it, so it ends at the
                    // number of cards read.
                    hand = seat < 0 ? new Hand(-1) : seats[seat];
                    hand.count = 0;
                    while (in.available() > 0) {
                        hand.add(in.readByte());
                    }
                    hand.sort();
                    onTable = null;
                    AppInfo.closeDialog();
                    start(player, seconds);
                    rightCommand = passCommand;
                    show();
                    // A full hand that wins outright is sent back at once, with all thirteen
                    // codes.
                    if (hand.cards.size() == 13 && HandEvaluator.isWinning(hand.cards, true)) {
                        int[] all = new int[13];
                        for (int i = 0; i < 13; ++i) {
                            all[i] = ((Card) hand.cards.elementAt(i)).code;
                        }
                        MessageSender.getInstance().sendArray(roomId, boardId, all, (byte) -1);
                    }
                    break;
                case 21:
                    // a play: the next to play, then the cards
                    int next = in.readInt();
                    byte[] cards = new byte[in.available()];
                    in.readFully(cards);
                    // Sorted so that onTable and lastPlay hold codes lowest first, the same order
                    // as Hand.selected().
                    HandEvaluator.sortBytes(cards);
                    for (int i = 0; i < cards.length; ++i) {
                        // Our own play removes the real cards (remove() also lowers count). Other
                        // seats only count down.
                        if (player == GameMidlet.player.id) {
                            hand.remove(cards[i]);
                        } else {
                            --seats[seat].count;
                        }
                    }
                    seats[seat].lastPlay = cards;
                    onTable = cards;
                    setTurn(next);
                    break;
                case 63:
                    // a pass: the next to play, and whether the round is open again
                    setTurn(in.readInt());
                    show(((MenuPanel) players.elementAt(seat)).name + " bỏ lượt", 65, -1);
                    // True when everyone else has passed. The table then opens: nothing to beat,
                    // and every seat's last play is emptied.
                    if (in.readBoolean()) {
                        onTable = null;
                        for (int i = 0; i < seats.length; ++i) {
                            seats[i].lastPlay = new byte[0];
                        }
                    }
                    break;
                case 22:
                    showResult(((MenuPanel) players.elementAt(seat)).name + " thắng");
                    endGame();
                    break;
                case 37:
                    while (in.available() > 0) {
                        GameResult r = new GameResult();
                        r.slot = in.readByte();
                        r.playerId = in.readInt();
                        r.scoreChange = in.readInt();
                        r.coinChange = in.readInt();
                        ResultScreen.getInstance().onResult(r);
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showResult(String text) {
        super.showResult(text);
        ResultScreen.getInstance().command = new MenuItem("OK", new ResetTableTask());
    }

    /** Plays the chosen cards, when they beat the table. */
    public final void submitMove() {
        if (!playing || currentTurn != GameMidlet.player.id) {
            return;
        }
        byte[] chosen = hand.selected();
        byte type = HandEvaluator.getHandType(chosen);
        // An empty selection or an unknown type is refused. On an open round any valid type may be
        // played; otherwise it must beat the table's type.
        if (chosen.length == 0 || type == -1 || onTable != null && !HandEvaluator.beats(chosen, type, onTable, HandEvaluator.getHandType(onTable))) {
            show("Bài này không đánh được", 65, -1);
            return;
        }
        int[] codes = new int[chosen.length];
        // The byte codes are widened to int for the sender.
        for (int i = 0; i < codes.length; ++i) {
            codes[i] = chosen[i];
        }
        MessageSender.getInstance().sendFiltered(roomId, boardId, codes);
    }

    protected final void addGameItems(Vector v) {
        v.addElement(passCommand);
        v.addElement(new MenuItem("Gợi ý", new TableAction(6)));
        v.addElement(new MenuItem("Xếp bài", new RoomSortAction()));
    }

    /** 5 passes, 6 chooses cards that beat the table (a hint). */
    public final void command(int c) {
        if (c == 5 || c == 6) {
            AppInfo.closeMenu();
            // The menu closes even when it is not our turn.
            if (!playing || currentTurn != GameMidlet.player.id) {
                return;
            }
            // A pass is sent only while there are cards to beat, so the player must lead an open
            // round.
            if (c == 5 && onTable != null) {
                MessageSender.getInstance().sendPair(roomId, boardId);
            } else if (c == 6 && HandEvaluator.suggestPlay(onTable, hand) == null) {
                show("Không có bài chặn được", 65, -1);
            }
            return;
        }
        super.command(c);
    }

    public final void handleInput() {
        super.handleInput();
        if (playing) {
            hand.handleInput(handTop());
        }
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
            for (int i = 0; i < seats.length; ++i) {
                // Our own seat and seats whose panel id is -1 show no count.
                if (seats[i] != hand && ((MenuPanel) players.elementAt(i)).id != -1) {
                    int[] pos = seatPosition(i);
                    Text.digits.drawString(g, seats[i].count + " lá", pos[0], pos[1] + BaseScreen.bottomBarHeight * 2 - 8, pos[2]);
                }
            }
            if (onTable != null) {
                // The table's cards are centred (align 2) above the middle, drawn 6 px closer than
                // a card's width.
                Hand.drawRow(g, onTable, AppInfo.centerX, AppInfo.centerY - Hand.HEIGHT, Hand.WIDTH - 6, 2);
            }
            hand.paint(g, handTop());
        }
        paintTable(g);
    }
}
