package unnamed;

/**
 * Takes the line typed in the chat panel when Chat is pressed.
 */
public interface ChatTarget {
    /**
     * Gets the panel's text as it stands when Chat is pressed.
     */
    void handleCommand(String text);
}
