package unnamed;

final class SelectVesoAction implements Action {
    public final void execute() {
        // Sends the fixed text "veso" as a chat message.
        PacketSender.getInstance().sendChat("veso");
    }
}
