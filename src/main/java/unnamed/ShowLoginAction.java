package unnamed;

final class ShowLoginAction implements Action {
    private final LoginScreen screen;

    ShowLoginAction(LoginScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        // Passes false, as SmsSentAction also does.
        LoginScreen.clearRegisterMode(this.screen, false);
    }
}
