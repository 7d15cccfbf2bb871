/*
 * Sends the text "banca" as a chat message through the shared PacketSender.
 */
package unnamed;

final class SelectBancaAction implements Action {
    public final void perform() {
        PacketSender.getInstance().sendChat("banca");
    }
}
