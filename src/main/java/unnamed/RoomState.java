package unnamed;

/**
 * entered is cleared each time the city map opens.
 */
final class RoomState {
    /**
     * Static, so every reader shares this one flag.
     */
    static boolean entered;
}
