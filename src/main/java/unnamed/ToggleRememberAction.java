package unnamed;

final class ToggleRememberAction implements Action {
    private final LoginScreen screen;

    ToggleRememberAction(LoginScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        // All state lives in the login screen given at construction.
        this.screen.toggleRemember();
    }
}
