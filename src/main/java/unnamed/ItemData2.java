package unnamed;

/**
 * Plain data record for an item. statValues always has two entries.
 */
public final class ItemData2 {
    public int price;
    public String name;
    public String description;
    public int[] statValues;
    public short slot;
    public byte kind;

    public ItemData2() {
        statValues = new int[2];
    }
}
