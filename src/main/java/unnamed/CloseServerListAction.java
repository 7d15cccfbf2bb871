package unnamed;

/**
 * Leaves the server list for the login form, with the soft keys of the focused field.
 */
final class CloseServerListAction implements Action {
    private final LoginScreen screen;

    CloseServerListAction(LoginScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        LoginScreen.clearChoosingServer(this.screen, false);
        this.screen.leftCommand = this.screen.menuOption;
        // With state2 0 the user field has focus, so its delete command is used; otherwise the
        // password field's.
        this.screen.rightCommand = this.screen.state2 == 0 ? this.screen.userField.deleteCommand : this.screen.passField.deleteCommand;
    }
}
