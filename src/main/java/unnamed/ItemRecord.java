package unnamed;

/**
 * Holds only an item type.
 */
public final class ItemRecord {
    public short itemType;
}
