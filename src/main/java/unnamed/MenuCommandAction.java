package unnamed;

/**
 * The park's Menu soft key.
 */
final class MenuCommandAction implements Action {
    private final ChatScreen owner;

    MenuCommandAction(ChatScreen owner) {
        this.owner = owner;
    }

    public final void perform() {
        // The menu is built again on every press.
        this.owner.buildChatMenu();
    }
}
