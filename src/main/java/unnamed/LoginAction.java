package unnamed;

/**
 * Action that submits the login screen it was built with.
 */
final class LoginAction implements Action {
    private final LoginScreen screen;

    LoginAction(LoginScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        this.screen.submit();
    }
}
