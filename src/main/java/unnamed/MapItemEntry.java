package unnamed;

/**
 * A point on a map, in tiles or pixels as its user says, with an optional type.
 */
public final class MapItemEntry {
    public int x;
    public int y;
    public int type;

    /**
     * Leaves every field at 0 for the reader to fill in; type stays 0 unless it is set.
     */
    public MapItemEntry() {
    }

    public MapItemEntry(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public MapItemEntry(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }
}
