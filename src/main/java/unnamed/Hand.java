package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import main.AppInfo;

/**
 * The cards of one seat in a card game. The player's own hand holds its cards with their
 * selection; every seat counts its cards and keeps what it threw away and, in Phỏm, the melds it
 * laid down (byte[] of codes each).
 */
public final class Hand {
    public static final int WIDTH = 22;
    public static final int HEIGHT = 30;
    /**
     * A card code is rank * 4 + suit. For example, code 13 is rank 3 ("6" here) of suit 1 (♣).
     */
    static final String[] TIEN_LEN = { "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2" };
    static final String[] PHOM = { "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K" };
    /** The rank names of the game being played. */
    static String[] ranks = TIEN_LEN;
    public Vector cards = new Vector();
    public Vector discards = new Vector();
    public Vector melds = new Vector();
    /** Cards taken from another player's discards (Phỏm); they must end up in a meld. */
    public Vector eaten = new Vector();
    /**
     * Kept apart from cards.size(), because other seats have a count but no cards.
     */
    public int count;
    public int seat;
    public int cursor;
    byte[] lastPlay = new byte[0];

    Hand(int seat) {
        this.seat = seat;
    }

    /** The cards this hand played last in the current round. */
    public final byte[] getLastPlay() {
        return lastPlay;
    }

    final Card add(int code) {
        Card c = new Card(code);
        cards.addElement(c);
        ++count;
        return c;
    }

    final void remove(int code) {
        // The count drops even when the code is not in cards.
        --count;
        for (int i = 0; i < cards.size(); ++i) {
            if (((Card) cards.elementAt(i)).code == code) {
                cards.removeElementAt(i);
                // Keeps the cursor on a card; it is 0 once the hand is empty.
                cursor = Math.max(0, Math.min(cursor, cards.size() - 1));
                return;
            }
        }
    }

    /** The codes of the chosen cards, lowest first. */
    final byte[] selected() {
        Vector v = new Vector();
        for (int i = 0; i < cards.size(); ++i) {
            if (((Card) cards.elementAt(i)).selected) {
                v.addElement(cards.elementAt(i));
            }
        }
        byte[] codes = new byte[v.size()];
        for (int i = 0; i < codes.length; ++i) {
            codes[i] = ((Card) v.elementAt(i)).code;
        }
        HandEvaluator.sortBytes(codes);
        return codes;
    }

    final void sort() {
        // An insertion sort by code. Equal codes keep their order.
        for (int i = 1; i < cards.size(); ++i) {
            Object c = cards.elementAt(i);
            int j = i;
            for (; j > 0 && ((Card) cards.elementAt(j - 1)).code > ((Card) c).code; --j) {
                cards.setElementAt(cards.elementAt(j - 1), j);
            }
            cards.setElementAt(c, j);
        }
    }

    /** Three or more cards of one rank, or a run of three or more in one suit; codes sorted. */
    static boolean isMeld(byte[] c) {
        // Fewer than three cards is never a meld.
        boolean set = c.length >= 3;
        boolean run = set;
        for (int i = 1; i < c.length; ++i) {
            set &= c[i] / 4 == c[0] / 4;
            // A run keeps c[0]'s suit while the rank rises by one per card. For example, codes 8,
            // 12, 16 are ranks 2, 3, 4 of suit 0.
            run &= c[i] % 4 == c[0] % 4 && c[i] / 4 == c[0] / 4 + i;
        }
        return set || run;
    }

    private byte[] codes(int mask) {
        int n = 0;
        for (int i = 0; i < cards.size(); ++i) {
            // Counts the set bits among the first cards.size() bits.
            n += mask >> i & 1;
        }
        byte[] c = new byte[n];
        n = 0;
        for (int i = 0; i < cards.size(); ++i) {
            if ((mask & 1 << i) != 0) {
                c[n++] = ((Card) cards.elementAt(i)).code;
            }
        }
        HandEvaluator.sortBytes(c);
        return c;
    }

    /**
     * Groups the cards into the melds that leave the fewest points over (eaten cards first), kind
     * 1, 2, ... in order, and puts the rest after them by rank.
     */
    final void arrange() {
        int n = cards.size();
        // One slot for every subset of the cards, held as int masks, so the hand must stay under
        // 31 cards. Thirteen cards give 8192 masks.
        int[] candidates = new int[1 << n];
        int found = 0;
        // 7 is the first mask with three bits; smaller masks hold at most two cards.
        for (int mask = 7; mask < 1 << n; ++mask) {
            byte[] c = codes(mask);
            if (c.length >= 3 && isMeld(c)) {
                candidates[found++] = mask;
            }
        }
        // At most four melds are chosen.
        int[] chosen = new int[4];
        best = new int[0];
        bestWeight = 0;
        search(candidates, found, 0, 0, chosen, 0, 0);
        Vector sorted = new Vector();
        for (int g = 0; g < best.length; ++g) {
            for (int i = 0; i < n; ++i) {
                if ((best[g] & 1 << i) != 0) {
                    Card c = (Card) cards.elementAt(i);
                    c.kind = (byte) (g + 1);
                    sorted.addElement(c);
                }
            }
        }
        int used = 0;
        for (int g = 0; g < best.length; ++g) {
            used |= best[g];
        }
        // rest keeps the old order, so the mask bits still index it while cards is rebuilt.
        Vector rest = cards;
        cards = new Vector();
        for (int i = 0; i < n; ++i) {
            if ((used & 1 << i) == 0) {
                ((Card) rest.elementAt(i)).kind = 0;
                cards.addElement(rest.elementAt(i));
            }
        }
        sort();
        // Inserted in reverse at the front, so the melds come first in their kind order.
        for (int i = sorted.size() - 1; i >= 0; --i) {
            cards.insertElementAt(sorted.elementAt(i), 0);
        }
    }

    private int[] best;
    private int bestWeight;

    /**
     * Tries every set of disjoint candidates, each taken in increasing index order, and keeps the
     * heaviest. A card weighs rank + 1, and an eaten card adds 100, so melds that use eaten cards
     * are strongly preferred.
     */
    private void search(int[] candidates, int found, int from, int used, int[] chosen, int depth, int weight) {
        // Strictly greater, so among equal weights the first set found is kept.
        if (weight > bestWeight) {
            bestWeight = weight;
            best = new int[depth];
            System.arraycopy(chosen, 0, best, 0, depth);
        }
        for (int i = from; i < found && depth < chosen.length; ++i) {
            if ((candidates[i] & used) == 0) {
                int w = 0;
                for (int k = 0; k < cards.size(); ++k) {
                    if ((candidates[i] & 1 << k) != 0) {
                        Card c = (Card) cards.elementAt(k);
                        w += c.rank + 1 + (eaten.contains(c) ? 100 : 0);
                    }
                }
                chosen[depth] = candidates[i];
                search(candidates, found, i + 1, used | candidates[i], chosen, depth + 1, weight + w);
            }
        }
    }

    /**
     * Puts the chosen cards of the own hand on the first meld of target they extend (Phỏm's
     * "gửi").
     */
    static void connect(Hand target) {
        AppInfo.closeMenu();
        byte[] chosen = Config.hand.selected();
        // Stops at the first meld that the whole selection extends.
        for (int m = 0; m < target.melds.size() && chosen.length > 0; ++m) {
            byte[] meld = (byte[]) target.melds.elementAt(m);
            byte[] all = new byte[meld.length + chosen.length];
            System.arraycopy(meld, 0, all, 0, meld.length);
            System.arraycopy(chosen, 0, all, meld.length, chosen.length);
            HandEvaluator.sortBytes(all);
            if (isMeld(all)) {
                // Only the first five chosen codes are sent; unused slots stay -1.
                int[] slots = { -1, -1, -1, -1, -1 };
                for (int i = 0; i < chosen.length && i < 5; ++i) {
                    slots[i] = chosen[i];
                }
                MessageSender.getInstance().sendSlots((byte) target.seat, Config.boardId, slots, m);
                return;
            }
        }
        TableGame.show("Không gửi được", 65, -1);
    }

    private int step() {
        int n = cards.size();
        // Card spacing: at most WIDTH + 2, narrower when needed so the row fits within screenWidth
        // - 10. For 13 cards on a 240 px screen: (240 - 10 - 22) / 12 = 17.
        return n > 1 ? Math.min(WIDTH + 2, (AppInfo.screenWidth - 10 - WIDTH) / (n - 1)) : 0;
    }

    private int left() {
        // Centres the row on the screen.
        return (AppInfo.screenWidth - step() * (cards.size() - 1) - WIDTH) / 2;
    }

    /** Left and right move along the cards, up and down or a touch choose one. */
    final void handleInput(int y) {
        int n = cards.size();
        if (n == 0) {
            return;
        }
        if (AppInfo.keyPressed[4]) {
            // Adding n - 1 keeps the value non-negative while wrapping left.
            cursor = (cursor + n - 1) % n;
        }
        if (AppInfo.keyPressed[6]) {
            cursor = (cursor + 1) % n;
        }
        if (AppInfo.keyPressed[2] || AppInfo.keyPressed[8]) {
            ((Card) cards.elementAt(cursor)).play();
        }
        // The touch area begins 8 px higher, to cover raised, selected cards.
        if (AppInfo.pointerPressed && AppInfo.isPointerIn(left(), y - 8, AppInfo.screenWidth - 2 * left(), HEIGHT + 8)) {
            // Math.max(1, ...) avoids a division by zero when step() is 0 for a single card.
            cursor = Math.min(n - 1, (AppInfo.pointerX - left()) / Math.max(1, step()));
            ((Card) cards.elementAt(cursor)).play();
        }
    }

    final void paint(Graphics g, int y) {
        int x = left();
        for (int i = 0; i < cards.size(); ++i) {
            Card c = (Card) cards.elementAt(i);
            drawCard(g, c.code, x + i * step(), c.selected ? y - 8 : y);
        }
        if (cards.size() > 0) {
            g.setColor(DialogBox.palette[4]);
            g.fillRect(x + cursor * step(), y + HEIGHT + 2, WIDTH, 3);
        }
    }

    /** A row of cards, each step pixels right of the one before; align as Text (0, 1, 2). */
    static int drawRow(Graphics g, byte[] codes, int x, int y, int step, int align) {
        int width = codes.length == 0 ? 0 : step * (codes.length - 1) + WIDTH;
        // Align 1 ends the row at x, 2 centres it, and 0 starts it at x.
        x -= align == 1 ? width : align == 2 ? width / 2 : 0;
        for (int i = 0; i < codes.length; ++i) {
            drawCard(g, codes[i], x + i * step, y);
        }
        return width;
    }

    static void drawCard(Graphics g, int code, int x, int y) {
        g.setColor(0xFFFFFF);
        g.fillRect(x, y, WIDTH, HEIGHT);
        g.setColor(0x000000);
        g.drawRect(x, y, WIDTH, HEIGHT);
        // Suits 2 and 3 are drawn red.
        g.setColor(code % 4 >= 2 ? 0xD00000 : 0x000000);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString(ranks[code / 4], x + 2, y + 1, Graphics.TOP | Graphics.LEFT);
        g.drawString("♠♣♦♥".substring(code % 4, code % 4 + 1), x + WIDTH - 2, y + HEIGHT - 1, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
