package unnamed;

/**
 * Which feeding places of the farm shown hold food: 1 the cows', 2 the pigs', 3 the dog's bowl.
 */
final class ObjectFlags {
    /**
     * Index 0 is unused. Only indexes 1 to 3 carry meaning.
     */
    static boolean[] flags = new boolean[4];
}
