package unnamed;

import main.AppInfo;

/**
 * The reconnect choice of a board screen, using the server host and port held in Config at the
 * time it runs.
 */
final class BoardReconnectAction
implements Action {
    private BoardScreen owner;

    BoardReconnectAction(BoardScreen screen) {
        this.owner = screen;
    }

    public final void perform() {
        // Clears the board's mode and active flag before reconnecting and closing the dialog.
        this.owner.mode = -1;
        this.owner.active = false;
        Session.getInstance().connect(Config.serverHost, Config.serverPort);
        AppInfo.closeDialog();
    }
}
