/*
 * Sends the text "veso" as a chat message through the shared PacketSender.
 */
package unnamed;

final class SelectVesoAction implements Action {
    public final void perform() {
        PacketSender.getInstance().sendChat("veso");
    }
}
