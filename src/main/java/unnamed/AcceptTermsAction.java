package unnamed;

import main.AppInfo;

final class AcceptTermsAction implements Action {
    private final LoginScreen screen;

    AcceptTermsAction(LoginScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        // The waiting box stays up until the server answers the registration.
        AppInfo.showWaiting();
        PacketSender.getInstance().register(this.screen.userField.getText(), this.screen.passField.getText());
    }
}
