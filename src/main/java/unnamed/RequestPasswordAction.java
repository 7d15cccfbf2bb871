package unnamed;

/**
 * Asks the server to send the account's password to the phone it was registered with.
 */
final class RequestPasswordAction implements Action {
    /**
     * Fixed when the action is built and sent as given.
     */
    private final String account;

    RequestPasswordAction(String account) {
        this.account = account;
    }

    public final void perform() {
        PacketSender.getInstance().requestPassword(this.account);
    }
}
