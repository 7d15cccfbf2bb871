package unnamed;

/** A table screen's state that its leave and reset actions clear: the mode, the active flag and the selection. */
abstract class BoardScreen extends BaseScreen {
    /**
     * -1 means no mode, as the reconnect action sets it.
     */
    int mode;
    boolean active;
    int selectedIndex;
}
