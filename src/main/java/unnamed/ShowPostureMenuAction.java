package unnamed;

/**
 * Opens the sub-menu on the screen.
 */
final class ShowPostureMenuAction implements Action {
    private ChatScreen screen;

    ShowPostureMenuAction(ChatScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        // The screen decides which sub-menu opens.
        this.screen.showSubMenu();
    }
}
