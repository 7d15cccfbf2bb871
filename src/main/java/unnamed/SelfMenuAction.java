package unnamed;

import main.GameMidlet;

/**
 * Bản thân: the player's own details, once the chest's items are known.
 */
final class SelfMenuAction implements Action {
    public final void perform() {
        // Without the inventory, only the request is sent and no details are shown.
        if (GameMidlet.inventory == null) {
            PacketSender.getInstance().requestInventory();
        } else {
            ChatScreen.getInstance().showPlayerDetails(GameMidlet.player, GameMidlet.stats);
        }
    }
}
