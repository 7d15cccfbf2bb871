package unnamed;

/**
 * Asks the chosen server for the current server list; the answer replaces the "avatarSV" record.
 */
final class UpdateServerAction implements Action {
    UpdateServerAction(LoginScreen screen) {
    }

    public final void perform() {
        // Only sends the request; no waiting indicator is shown here.
        PacketSender.getInstance().requestServerList();
    }
}
