package unnamed;

/**
 * Milk waiting at the cow shed of the farm shown; the shed shows it while above 0.
 */
final class MilkCounter {
    /**
     * Shared by every screen. At zero or below, the shed shows no milk.
     */
    static int value;
}
