package unnamed;

/**
 * A part a player wears or keeps in the chest: partId indexes AvatarStore.parts; for chest items
 * durability is the share used up (0..100) and text the note shown with it.
 */
public final class ItemEntry {
    public short partId;
    public byte durability;
    public String text = "";

    public ItemEntry() {
    }

    /**
     * For worn parts, where only the id comes; durability stays 0 and text stays empty.
     */
    public ItemEntry(short partId) {
        this.partId = partId;
    }
}
