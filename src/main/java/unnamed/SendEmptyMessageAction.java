/*
 * Action that sends a type-6 text packet with an empty body.
 */
package unnamed;

final class SendEmptyMessageAction implements Action {
    public final void perform() {
        PacketSender.getInstance().sendText((byte) 6, "");
    }
}
