package unnamed;

final class RegisterSubmitAction implements Action {
    private final LoginScreen screen;

    RegisterSubmitAction(LoginScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        // Checking and sending stay in LoginScreen. This only starts them.
        this.screen.validateRegister();
    }
}
