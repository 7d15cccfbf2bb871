package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;
import main.GameMidlet;

/**
 * Phỏm (casino game 7): the table screen and the handler of its messages. Nine cards each, ten
 * for the one who starts. In turn a player takes the card the player before threw away when it
 * makes a meld with his own ("ăn"), or draws one ("bốc"), then throws one away ("đánh"). At the
 * end the players lay their melds down ("hạ"), may add cards to the melds of others ("gửi"), and
 * the fewest points left win.
 */
public final class GameSevenHandler extends TableGame implements PacketListener {
    private static GameSevenHandler game;
    private Hand[] seats = new Hand[0];
    private int lastDiscard = -1;
    private int lastDiscarder = -1;
    /** The player to move has drawn or taken a card and now throws one away. */
    private boolean drawn;

    /**
     * One instance is reused; both the room and the packet handler point to it, with four seats
     * and Phỏm ranks.
     */
    public static void start() {
        if (game == null) {
            game = new GameSevenHandler();
        }
        PacketHandler.room = game;
        PacketHandler.instance.handler = game;
        RoomListScreen.roomName = TextLabels.gameNames[1];
        seatCount = 4;
        TableListScreen.gameType = 1;
        Hand.ranks = Hand.PHOM;
    }

    public final void handle(Message m) {
        try {
            DataInputStream in = m.reader();
            // Every message but 37 starts with room and board bytes, read left to right; messages
            // for another board are dropped.
            if (m.command != 37 && !isCurrentBoard(in.readByte(), in.readByte())) {
                return;
            }
            // Message 37 has no player id; the others carry it next.
            int player = m.command != 37 ? in.readInt() : 0;
            boolean me = player == GameMidlet.player.id;
            int seat = seatOf(player);
            byte[] cards;
            switch (m.command) {
                case 20:
                    // the first to play, the seconds of a turn, the own cards
                    int seconds = in.readByte();
                    // Seats are rebuilt from the player list: the starter holds 10 cards, the rest
                    // 9.
                    seats = new Hand[players.size()];
                    for (int i = 0; i < seats.length; ++i) {
                        seats[i] = new Hand(i);
                        seats[i].count = i == seat ? 10 : 9;
                    }
                    int own = seatOf(GameMidlet.player.id);
                    // A watcher without a seat gets a loose hand, so the code below still runs.
                    hand = own < 0 ? new Hand(-1) : seats[own];
                    // The own hand is tracked by its cards, not by count, and only other seats
                    // show a count.
                    hand.count = 0;
                    // All remaining bytes are the own cards.
                    while (in.available() > 0) {
                        hand.add(in.readByte());
                    }
                    hand.sort();
                    lastDiscard = -1;
                    // The starter already holds ten and must throw first, so the turn begins as
                    // drawn.
                    drawn = true;
                    AppInfo.closeDialog();
                    start(player, seconds);
                    show();
                    break;
                case 21:
                    // a card thrown away, then the next to play
                    int card = in.readByte();
                    seats[seat].discards.addElement(new Card(card));
                    take(seat, me, card);
                    lastDiscard = card;
                    lastDiscarder = seat;
                    // The next player must draw or take before throwing.
                    drawn = false;
                    setTurn(in.readInt());
                    break;
                case 63:
                    // a card drawn; others are told only that one was
                    ++seats[seat].count;
                    drawn = true;
                    if (me) {
                        hand.add(in.readByte());
                        // This undoes the ++ above for the own seat, whose count is not kept.
                        --hand.count;
                    }
                    break;
                case 64:
                    // the card thrown away last, taken to make a meld
                    card = in.readByte();
                    // The taken card comes off the pile of the seat from the last message 21.
                    seats[lastDiscarder].discards.removeElementAt(seats[lastDiscarder].discards.size() - 1);
                    ++seats[seat].count;
                    if (me) {
                        hand.eaten.addElement(hand.add(card));
                        --hand.count;
                    }
                    // -1 stops the same card being taken twice; command 7 refuses on -1.
                    lastDiscard = -1;
                    drawn = true;
                    show(((MenuPanel) players.elementAt(seat)).name + " ăn", 65, -1);
                    break;
                case 65:
                    // melds laid down, each closed by -1 or the end
                    Vector meld = new Vector();
                    while (in.available() > 0) {
                        card = in.readByte();
                        if (card != -1) {
                            meld.addElement(new Card(card));
                            take(seat, me, card);
                        }
                        // Bytes 3,4,5,-1,9,10,11 give melds [3,4,5] and [9,10,11]; a -1 with
                        // nothing gathered adds no meld.
                        if ((card == -1 || in.available() == 0) && meld.size() > 0) {
                            seats[seat].melds.addElement(codes(meld));
                            meld.removeAllElements();
                        }
                    }
                    break;
                case 68:
                    // cards put on a meld of another seat: the seat, the meld, the cards
                    Hand target = seats[in.readByte()];
                    int index = in.readByte();
                    byte[] old = (byte[]) target.melds.elementAt(index);
                    // Every byte after seat and meld index is an added card: a 3-card meld plus 2
                    // bytes gives 5.
                    cards = new byte[old.length + in.available()];
                    System.arraycopy(old, 0, cards, 0, old.length);
                    for (int i = old.length; i < cards.length; ++i) {
                        cards[i] = in.readByte();
                        take(seat, me, cards[i]);
                    }
                    // Re-sorted so the extended meld stays in order.
                    HandEvaluator.sortBytes(cards);
                    target.melds.setElementAt(cards, index);
                    break;
                case 22:
                    showResult(((MenuPanel) players.elementAt(seat)).name + " thắng");
                    endGame();
                    break;
                case 37:
                    // Each result is 13 bytes: slot 1, id 4, score 4, coin 4.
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

    /** A card leaves a seat's hand. */
    private void take(int seat, boolean me, int card) {
        if (me) {
            hand.remove(card);
        } else {
            --seats[seat].count;
        }
    }

    private static byte[] codes(Vector cards) {
        byte[] codes = new byte[cards.size()];
        for (int i = 0; i < codes.length; ++i) {
            codes[i] = ((Card) cards.elementAt(i)).code;
        }
        return codes;
    }

    public final void showResult(String text) {
        super.showResult(text);
        ResultScreen.getInstance().command = new MenuItem("OK", new RoomResetAction());
    }

    /** Draws a card, or throws the chosen one away once a card was drawn or taken. */
    public final void submitMove() {
        // Ignored unless a game runs and it is the own turn.
        if (!playing || currentTurn != GameMidlet.player.id) {
            return;
        }
        byte[] chosen = hand.selected();
        // Before drawing, the button draws whatever is selected.
        if (!drawn) {
            MessageSender.getInstance().sendPair(roomId, boardId);
        } else if (chosen.length == 1) {
            // Throwing needs exactly one selected card.
            MessageSender.getInstance().sendTriple(roomId, boardId, chosen[0]);
        } else {
            show("Chọn một lá để đánh", 65, -1);
        }
    }

    protected final void addGameItems(Vector v) {
        v.addElement(new MenuItem("Ăn", new TableAction(7)));
        v.addElement(new MenuItem("Hạ phỏm", new TableAction(8)));
        v.addElement(new MenuItem("Gửi bài", new TableAction(9)));
        v.addElement(new MenuItem("Xếp phỏm", new RoomShuffleAction(this)));
        v.addElement(new MenuItem("Xếp bài", new RoomSortAction()));
    }

    /** 7 takes the card thrown away, 8 lays the melds down, 9 asks whose meld to add to. */
    public final void command(int c) {
        // Only 7..9 belong to Phỏm; others go to the table.
        if (c < 7 || c > 9) {
            super.command(c);
            return;
        }
        // The menu closes even when the move is refused below.
        AppInfo.closeMenu();
        if (!playing || currentTurn != GameMidlet.player.id) {
            return;
        }
        byte[] chosen = hand.selected();
        if (c == 7) {
            // The chosen cards plus the last discard, sorted, must form a meld: two chosen make a
            // meld of three.
            byte[] meld = new byte[chosen.length + 1];
            System.arraycopy(chosen, 0, meld, 0, chosen.length);
            meld[chosen.length] = (byte) lastDiscard;
            HandEvaluator.sortBytes(meld);
            // Refused after drawing, or when there is no card to take.
            if (drawn || lastDiscard == -1 || !Hand.isMeld(meld)) {
                show("Không ăn được", 65, -1);
                return;
            }
            int[] own = new int[chosen.length];
            for (int i = 0; i < own.length; ++i) {
                own[i] = chosen[i];
            }
            // Only the own cards go in the array; the taken card is sent apart.
            MessageSender.getInstance().sendArray(roomId, boardId, own, (byte) lastDiscard);
        } else if (c == 8) {
            hand.arrange();
            // Padded with Card(0) to at least 10: 7 cards get 3 pads. The arranged order is what
            // is sent.
            Card[] cards = new Card[Math.max(10, hand.cards.size())];
            for (int i = 0; i < cards.length; ++i) {
                cards[i] = i < hand.cards.size() ? (Card) hand.cards.elementAt(i) : new Card(0);
            }
            MessageSender.getInstance().sendCards(roomId, boardId, cards);
        } else {
            Vector v = new Vector();
            for (int i = 0; i < seats.length; ++i) {
                // Only other seats with melds are offered; with none, no list opens.
                if (seats[i] != hand && seats[i].melds.size() > 0) {
                    v.addElement(new MenuItem(((MenuPanel) players.elementAt(i)).name, new ConnectAction(seats[i])));
                }
            }
            if (v.size() > 0) {
                AppInfo.menu.showList(v, 0);
            }
        }
    }

    public final void handleInput() {
        super.handleInput();
        if (playing) {
            hand.handleInput(handTop());
        }
    }

    public final void update() {
        super.update();
        // The label follows drawn: "Đánh" after drawing, "Bốc" before.
        moveCommand.label = drawn ? "Đánh" : "Bốc";
        if (!playing) {
            updateLobby();
        }
    }

    public final void paint(Graphics g) {
        if (playing) {
            TableBackground.paint(g);
            for (int i = 0; i < seats.length; ++i) {
                // Empty seats (id -1) draw nothing.
                if (((MenuPanel) players.elementAt(i)).id == -1) {
                    continue;
                }
                int[] pos = seatPosition(i);
                // the own rows stand above the label, the others' below it
                int y = seats[i] == hand ? pos[1] - Hand.HEIGHT - 4 : pos[1] + BaseScreen.bottomBarHeight * 3 - 4;
                int dy = seats[i] == hand ? -Hand.HEIGHT - 4 : Hand.HEIGHT + 4;
                Hand.drawRow(g, codes(seats[i].discards), pos[0], y, 8, pos[2]);
                int x = pos[2] == 1 ? pos[0] : pos[2] == 2 ? pos[0] - 60 : pos[0];
                for (int k = 0; k < seats[i].melds.size(); ++k) {
                    byte[] meld = (byte[]) seats[i].melds.elementAt(k);
                    // Each meld moves x by drawRow's return plus 4 px; with anchor 1 the melds run
                    // leftward.
                    x += (pos[2] == 1 ? -1 : 1) * (Hand.drawRow(g, meld, x, y + dy, 8, pos[2] == 1 ? 1 : 0) + 4);
                }
                if (seats[i] != hand) {
                    Text.digits.drawString(g, seats[i].count + " lá", pos[0], pos[1] + BaseScreen.bottomBarHeight * 2 - 8, pos[2]);
                }
            }
            hand.paint(g, handTop());
        }
        paintTable(g);
    }
}
