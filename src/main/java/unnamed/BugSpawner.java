package unnamed;

/**
 * The farm's bug count and the map point where its marker stands.
 */
public final class BugSpawner {
    /**
     * Static, so only one count and one marker point exist at a time.
     */
    public static int count;
    public static MapItemEntry position;
}
