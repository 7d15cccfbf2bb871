package unnamed;

/**
 * A table of the table list.
 */
public final class BoardEntry {
    /**
     * Java bytes are signed, so an id or count above 127 reads back negative.
     */
    public byte id;
    public byte playerCount;
    public byte maxPlayers;
    public boolean locked;
    public boolean started;
    public int bet;
    public String betText;
}
