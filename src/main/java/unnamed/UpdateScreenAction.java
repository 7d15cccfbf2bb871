package unnamed;

/**
 * Opens the sub-menu on the screen.
 */
final class UpdateScreenAction implements Action {
    private ChatScreen screen;

    UpdateScreenAction(ChatScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        this.screen.showSubMenu();
    }
}
