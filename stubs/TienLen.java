package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.GameServer.Out;
import stubs.Tables.Table;

/**
 * Stands in for the game's server's Tiến lên (game 3): its moves and its end on the shared tables
 * (Tables). Thirteen cards each (code = rank * 4 + suit, rank 0 the 3 and 12 the 2); the holder of
 * the lowest card leads. A play beats the cards on the table by the same kind and length with a
 * higher top card, or cuts a 2 (three pairs in a row, four of a kind, four pairs in a row); who
 * passes is out until the round opens again, which it does when all the others passed after a
 * play, the one who played it leading. The first to empty the hand wins.
 *
 * <p>After b room, b table: 20 -> 20 i first, b seconds, the own 13 cards (to each player its
 * own); 67 the cards -> 21 i player, i next, the cards; 63 (a pass) -> 63 i player, i next,
 * Z the round opens; 64 the 13 cards, b -1 (a hand that wins at the deal) -> 22 i winner; after
 * the last card played 22 i winner too, then 37 (Tables). A turn run out passes, or plays the
 * lowest card when the round is open.
 */
final class TienLen implements Tables.Game {
    /** The hands by seat, the cards to beat (null while the round is open), who played them, who passed. */
    static final class Deal {
        final List<List<Integer>> hands = new ArrayList<List<Integer>>();
        int[] table;
        int last = -1;
        boolean played;
        final boolean[] passed = new boolean[4];
    }

    public void start(Table t) {
        Deal d = new Deal();
        t.state = d;
        List<Integer> deck = Tables.deck();
        int first = -1;
        for (int s = 0; s < t.conns.length; s++) {
            List<Integer> hand = Tables.hand(deck, t.conns[s] == null ? 0 : 13);
            d.hands.add(hand);
            if (!hand.isEmpty() && (first < 0 || hand.get(0) < d.hands.get(first).get(0))) {
                first = s;
            }
        }
        t.deal(d.hands, first);
    }

    public boolean move(Table t, int seat, int command, DataInputStream in) throws IOException {
        Deal d = (Deal) t.state;
        List<Integer> hand = d.hands.get(seat);
        switch (command) {
            case 67: {
                int[] cards = new int[in.available()];
                for (int i = 0; i < cards.length; i++) {
                    cards[i] = in.readByte();
                }
                play(t, seat, cards);
                return true;
            }
            case 63:
                if (t.turn == seat && d.table != null) {
                    pass(t, seat);
                }
                return true;
            case 64: {
                List<Integer> cards = new ArrayList<Integer>();
                for (int c = in.readByte(); c != -1; c = in.readByte()) {
                    cards.add(c);
                }
                Collections.sort(cards);
                if (d.played || !cards.equals(hand) || !winsAtDeal(hand)) {
                    t.conns[seat].send(-9, new Out().u("Bài không thắng trắng."));
                } else {
                    t.won(seat);
                }
                return true;
            }
            default:
                return false;
        }
    }

    public void timeout(Table t, int seat) {
        Deal d = (Deal) t.state;
        if (d.table != null) {
            pass(t, seat);
        } else {
            play(t, seat, new int[] { d.hands.get(seat).get(0) });
        }
    }

    private void play(Table t, int seat, int[] cards) {
        Deal d = (Deal) t.state;
        List<Integer> hand = d.hands.get(seat);
        Arrays.sort(cards);
        int kind = kind(cards);
        boolean held = cards.length > 0;
        for (int i = 0; i < cards.length; i++) {
            held &= hand.contains(cards[i]) && (i == 0 || cards[i] != cards[i - 1]);
        }
        if (t.turn != seat || !held || kind < 0 || d.table != null && !beats(cards, kind, d.table, kind(d.table))) {
            t.conns[seat].send(-9, new Out().u("Bài này không đánh được."));
            return;
        }
        Out o = new Out();
        for (int c : cards) {
            hand.remove((Integer) c);
            o.b(c);
        }
        d.table = cards;
        d.last = seat;
        d.played = true;
        int next = next(t, seat);
        t.toAll(21, t.head().i(t.who[seat].id).i(t.who[next].id).raw(o.done()));
        if (hand.isEmpty()) {
            t.won(seat);
        } else {
            t.turn(next);
        }
    }

    private void pass(Table t, int seat) {
        Deal d = (Deal) t.state;
        d.passed[seat] = true;
        int next = next(t, seat);
        boolean open = next == d.last;
        if (open) {
            d.table = null;
            Arrays.fill(d.passed, false);
        }
        t.toAll(63, t.head().i(t.who[seat].id).i(t.who[next].id).z(open));
        t.turn(next);
    }

    /** The next seat in play after seat that has not passed this round. */
    private static int next(Table t, int seat) {
        Deal d = (Deal) t.state;
        int n = seat;
        do {
            n = t.next(n);
        } while (d.passed[n] || d.hands.get(n).isEmpty());
        return n;
    }

    /**
     * The kind of a play, its codes sorted, as HandEvaluator names them: 0 single, 1 straight
     * (no 2 in it), 2 pair, 3 three of a kind, 4 three pairs in a row, 5 four pairs in a row (no 2),
     * 6 four of a kind; -1 none.
     */
    static int kind(int[] c) {
        int n = c.length;
        boolean same = n > 0 && n <= 4, run = n >= 3 && c[n - 1] / 4 < 12, pairs = (n == 6 || n == 8) && c[n - 1] / 4 < 12;
        for (int i = 1; i < n; i++) {
            same &= c[i] / 4 == c[0] / 4;
            run &= c[i] / 4 == c[i - 1] / 4 + 1;
            pairs &= c[i] / 4 == c[i - 1] / 4 + (i % 2 == 0 ? 1 : 0);
        }
        return same ? new int[] { 0, 0, 2, 3, 6 }[n] : run ? 1 : pairs ? n / 2 + 1 : -1;
    }

    /** Whether play a of kind ka beats b of kind kb on the table (both sorted). */
    static boolean beats(int[] a, int ka, int[] b, int kb) {
        if (ka == kb && a.length == b.length) {
            return a[a.length - 1] > b[b.length - 1];
        }
        boolean two = b[0] / 4 == 12;
        return kb == 0 && two && ka >= 4 || kb == 2 && two && ka >= 5 || kb == 4 && ka >= 5 || kb == 6 && ka == 5;
    }

    /** A hand that wins at the deal: four 2s, four 3s, 3 to A all held, six pairs, five pairs in a row. */
    static boolean winsAtDeal(List<Integer> hand) {
        int[] n = new int[13];
        hand.forEach(c -> n[c / 4]++);
        int pairs = 0, row = 0, longest = 0, ranks = 0;
        for (int r = 0; r < 13; r++) {
            pairs += n[r] / 2;
            row = n[r] >= 2 && r < 12 ? row + 1 : 0;
            longest = Math.max(longest, row);
            ranks += n[r] > 0 && r < 12 ? 1 : 0;
        }
        return n[12] == 4 || n[0] == 4 || ranks == 12 || pairs >= 6 || longest >= 5;
    }
}
