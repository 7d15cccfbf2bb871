package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import stubs.GameServer.Out;
import stubs.Tables.Table;

/**
 * Stands in for the game's server's Phỏm (game 7): its moves and its end on the shared tables
 * (Tables). Cards are code = rank * 4 + suit, rank 0 the ace (1 point) to 12 the king (13). The
 * owner starts with ten cards and throws one away, the others hold nine; the draw pile keeps the
 * cards of four rounds (4 x players - 1). In turn a player draws a card, or eats the card thrown
 * away last when it makes a meld (three or more of a rank, or a run of three or more in a suit)
 * with cards of the hand; then may lay melds down and add cards to the melds of others; then
 * throws a card away. A hand laid down to its last card wins at once; else the round ends with
 * the throw after the pile is spent, and the fewest points of the cards not laid win.
 *
 * <p>After b room, b table (68: b seat of the meld's owner, b table): 20 -> 20 i first,
 * b seconds, the own cards (to each player its own); 63 (draw) -> 63 i player, b card to the
 * drawer, 63 i player to the others; 64 the own cards, b the card thrown away last (eat) -> 64
 * i player, b card; 21 b card (throw away) -> 21 i player, b card, i next; 65 the melds, each
 * closed by -1 or the end (lay down) -> 65 i player, the melds each closed by -1; 68 b meld, the
 * cards (add to the meld of that seat) -> 68 i player, b seat, b meld, the cards; then 22
 * i winner and 37 (Tables). A turn run out draws and throws the highest card away.
 */
final class Phom implements Tables.Game {
    /** The hands and laid melds by seat, the draw pile, the card to eat (-1 none), whether the player to move has drawn. */
    static final class Deal {
        final List<List<Integer>> hands = new ArrayList<List<Integer>>();
        final List<List<List<Integer>>> melds = new ArrayList<List<List<Integer>>>();
        final List<Integer> pile = new ArrayList<Integer>();
        int discard = -1;
        boolean drawn = true;
    }

    public void start(Table t) {
        Deal d = new Deal();
        t.state = d;
        List<Integer> deck = Tables.deck();
        int first = t.ownerSeat();
        for (int s = 0; s < t.conns.length; s++) {
            d.hands.add(Tables.hand(deck, t.conns[s] == null ? 0 : s == first ? 10 : 9));
            d.melds.add(new ArrayList<List<Integer>>());
        }
        d.pile.addAll(deck.subList(0, 4 * t.count() - 1));
        t.deal(d.hands, first);
    }

    public boolean move(Table t, int seat, int command, DataInputStream in) throws IOException {
        Deal d = (Deal) t.state;
        List<Integer> hand = d.hands.get(seat);
        boolean turn = t.turn == seat;
        switch (command) {
            case 63:
                if (!turn || d.drawn) {
                    return t.refuse(seat);
                }
                draw(t, seat);
                return true;
            case 64: {
                List<Integer> meld = rest(in);
                int card = meld.isEmpty() ? -1 : meld.get(meld.size() - 1);
                if (!turn || d.drawn || card < 0 || card != d.discard || !held(hand, meld.subList(0, meld.size() - 1)) || !isMeld(meld)) {
                    return t.refuse(seat);
                }
                hand.add(card);
                d.discard = -1;
                d.drawn = true;
                t.toAll(64, t.head().i(t.who[seat].id).b(card));
                return true;
            }
            case 21: {
                int card = in.readByte();
                if (!turn || !d.drawn || !hand.contains(card)) {
                    return t.refuse(seat);
                }
                discard(t, seat, card);
                return true;
            }
            case 65: {
                List<List<Integer>> melds = new ArrayList<List<Integer>>();
                List<Integer> all = new ArrayList<Integer>(), meld = new ArrayList<Integer>();
                for (int c : rest(in)) {
                    if (c != -1) {
                        meld.add(c);
                        all.add(c);
                    } else if (!meld.isEmpty()) {
                        melds.add(meld);
                        meld = new ArrayList<Integer>();
                    }
                }
                if (!meld.isEmpty()) {
                    melds.add(meld);
                }
                boolean ok = turn && d.drawn && !melds.isEmpty() && held(hand, all);
                for (List<Integer> m : melds) {
                    ok &= isMeld(m);
                }
                if (!ok) {
                    return t.refuse(seat);
                }
                Out o = t.head().i(t.who[seat].id);
                for (List<Integer> m : melds) {
                    m.forEach(o::b);
                    o.b(-1);
                }
                hand.removeAll(all);
                d.melds.get(seat).addAll(melds);
                t.toAll(65, o);
                laidOut(t, seat);
                return true;
            }
            case 68: {
                in.reset(); // the first byte, read as the room by Tables, is the seat whose meld takes the cards
                int target = in.readByte();
                in.readByte();
                int index = in.readByte();
                List<Integer> cards = rest(in);
                List<List<Integer>> melds = target >= 0 && target < d.melds.size() && target != seat ? d.melds.get(target) : null;
                List<Integer> meld = new ArrayList<Integer>(cards);
                if (melds != null && index >= 0 && index < melds.size()) {
                    meld.addAll(melds.get(index));
                }
                if (!turn || !d.drawn || meld.size() == cards.size() || cards.isEmpty() || !held(hand, cards) || !isMeld(meld)) {
                    return t.refuse(seat);
                }
                melds.set(index, meld);
                hand.removeAll(cards);
                Out o = t.head().i(t.who[seat].id).b(target).b(index);
                cards.forEach(o::b);
                t.toAll(68, o);
                laidOut(t, seat);
                return true;
            }
            default:
                return false;
        }
    }

    public void timeout(Table t, int seat) {
        Deal d = (Deal) t.state;
        if (!d.drawn) {
            draw(t, seat);
        }
        discard(t, seat, Collections.max(d.hands.get(seat)));
    }

    private static List<Integer> rest(DataInputStream in) throws IOException {
        List<Integer> bytes = new ArrayList<Integer>();
        while (in.available() > 0) {
            bytes.add((int) in.readByte());
        }
        return bytes;
    }

    /** Distinct cards, all in the hand. */
    private static boolean held(List<Integer> hand, List<Integer> cards) {
        return new HashSet<Integer>(cards).size() == cards.size() && hand.containsAll(cards);
    }

    /** Three or more cards of one rank, or a run of three or more in one suit; sorts them. */
    static boolean isMeld(List<Integer> c) {
        Collections.sort(c);
        boolean set = c.size() >= 3, run = set;
        for (int i = 1; i < c.size(); i++) {
            set &= c.get(i) / 4 == c.get(0) / 4;
            run &= c.get(i) % 4 == c.get(0) % 4 && c.get(i) / 4 == c.get(0) / 4 + i;
        }
        return set || run;
    }

    /** The top card of the pile to the drawer, that one was drawn to the others. */
    private static void draw(Table t, int seat) {
        Deal d = (Deal) t.state;
        int card = d.pile.remove(d.pile.size() - 1);
        d.hands.get(seat).add(card);
        d.drawn = true;
        for (int s = 0; s < t.conns.length; s++) {
            if (t.conns[s] != null) {
                Out o = t.head().i(t.who[seat].id);
                t.conns[s].send(63, s == seat ? o.b(card) : o);
            }
        }
    }

    /** The card thrown away; the next seat is to move, or the round ends when the pile is spent. */
    private static void discard(Table t, int seat, int card) {
        Deal d = (Deal) t.state;
        d.hands.get(seat).remove((Integer) card);
        d.discard = card;
        d.drawn = false;
        int next = t.next(seat);
        t.toAll(21, t.head().i(t.who[seat].id).b(card).i(t.who[next].id));
        if (!d.pile.isEmpty()) {
            t.turn(next);
            return;
        }
        int winner = -1, fewest = Integer.MAX_VALUE;
        for (int s = 0; s < t.conns.length; s++) {
            int points = 0;
            for (int c : d.hands.get(s)) {
                points += c / 4 + 1;
            }
            if (t.conns[s] != null && points < fewest) {
                winner = s;
                fewest = points;
            }
        }
        t.won(winner);
    }

    /** A hand laid down to its last card wins. */
    private static void laidOut(Table t, int seat) {
        if (((Deal) t.state).hands.get(seat).size() <= 1) {
            t.won(seat);
        }
    }
}
