package unnamed;

/**
 * Holds only the id of an avatar object.
 */
public final class ItemRecord {
    public short id;
}
