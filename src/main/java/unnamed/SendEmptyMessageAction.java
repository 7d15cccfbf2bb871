package unnamed;

/**
 * Sends type-6 text with an empty body.
 */
final class SendEmptyMessageAction implements Action {
    public final void onConfirm() {
        GameActions.getInstance().sendText((byte) 6, "");
    }
}
