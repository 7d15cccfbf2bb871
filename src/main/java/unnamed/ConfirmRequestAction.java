package unnamed;

import main.AppInfo;

/**
 * Agrees to the server's question by sending back the user and access it named.
 */
final class ConfirmRequestAction implements Action {
    private final String user;
    private final String access;

    ConfirmRequestAction(String user, String access) {
        this.user = user;
        this.access = access;
    }

    public final void perform() {
        // Closes the question first, then sends back the user and access exactly as received.
        AppInfo.closeDialog();
        PacketSender.getInstance().sendConfirm(this.user, this.access);
    }
}
