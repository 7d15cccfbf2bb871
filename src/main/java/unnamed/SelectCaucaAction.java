/*
 * Sends the text "cauca" as a chat message through the shared PacketSender.
 */
package unnamed;

final class SelectCaucaAction implements Action {
    public final void perform() {
        PacketSender.getInstance().sendChat("cauca");
    }
}
