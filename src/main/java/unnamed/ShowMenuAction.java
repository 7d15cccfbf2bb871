package unnamed;

final class ShowMenuAction implements Action {
    private final LoginScreen screen;

    ShowMenuAction(LoginScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        // The menu is rebuilt on each perform, not cached.
        this.screen.buildMenu();
    }
}
