package unnamed;

/**
 * Set when the server's link question (-7) opens; cleared when the park is left.
 */
final class DialogActions {
    /**
     * Static, so it survives screen changes until the park is left.
     */
    static boolean dialogOpen;
}
