package unnamed;

/**
 * Plain data record for an item. statValues always has two entries.
 */
public final class ObjectType {
    public int price;
    public String name;
    public String description;
    public int[] statValues;
    public short slot;
    public byte kind;

    /**
     * Each new record starts with both stat values at zero.
     */
    public ObjectType() {
        statValues = new int[2];
    }
}
