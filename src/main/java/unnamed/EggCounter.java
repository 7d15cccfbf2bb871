package unnamed;

/**
 * Eggs waiting in the chicken coop of the farm shown; the coop shows them while above 0.
 */
final class EggCounter {
    static int value;
}
