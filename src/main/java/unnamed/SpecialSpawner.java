package unnamed;

/**
 * The farm's fish and flower counts, and the map points where their markers stand.
 */
public final class SpecialSpawner {
    /**
     * The class never sets these itself; they start at 0 and null.
     */
    public static int fishCount;
    public static int flowerCount;
    public static MapItemEntry fishSpawn;
    public static MapItemEntry flowerSpawn;
    public static MapItemEntry bugSpawn;
}
