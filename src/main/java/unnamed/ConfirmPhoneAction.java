package unnamed;

/**
 * Asks the server to send the account's password to the phone it was registered with.
 */
final class ConfirmPhoneAction implements Action {
    private final String account;

    ConfirmPhoneAction(String account) {
        this.account = account;
    }

    public final void perform() {
        PacketSender.getInstance().requestPassword(this.account);
    }
}
