package unnamed;

import main.AppInfo;

final class AcceptAction implements Action {
    public final void perform() {
        // Closes the asking dialog, then sends the accept to the server.
        AppInfo.closeDialog();
        PacketSender.getInstance().sendAccept();
    }
}
