package unnamed;

/**
 * A playing card: code = rank * 4 + suit (suits ♠ ♣ ♦ ♥). value is what goes to the server, kind
 * the meld it is grouped in when melds are laid down (0 none).
 */
public final class Card {
    public byte code;
    public byte rank;
    public byte value;
    public byte kind;
    public boolean selected;

    Card(int code) {
        this.code = (byte) code;
        this.value = (byte) code;
        // E.g. code 22 gives rank 22 / 4 = 5 and suit 22 % 4 = 2, ♦.
        this.rank = (byte) (code / 4);
    }

    /** Chooses the card, or puts it back when it was chosen. */
    public final void play() {
        selected = !selected;
    }
}
