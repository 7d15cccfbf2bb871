package unnamed;

/**
 * Switches the login form to registering: the confirm field shows and "Đăng ký" takes the centre.
 */
final class ShowRegisterAction implements Action {
    private final LoginScreen screen;

    ShowRegisterAction(LoginScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        // LoginScreen.clearRegisterMode, as used by ShowLoginAction, switches back.
        this.screen.enableRegisterMode();
    }
}
