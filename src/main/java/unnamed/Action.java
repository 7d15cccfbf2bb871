package unnamed;

/**
 * What a menu item, soft key or dialog runs when it is chosen.
 */
public interface Action {
    /**
     * Takes no argument and returns nothing; an action carries what it needs in its own fields.
     */
    void perform();
}
