package unnamed;

import main.AppInfo;
import main.GameMidlet;

/**
 * Di chuyển on a worn part of the player's own: it goes back into the chest. The server
 * answers with the item change (56).
 */
final class MoveItemAction implements Action {
    private final int playerId;
    private final LayeredItem part;

    /**
     * entry is not kept; only the part's id is ever sent.
     */
    MoveItemAction(int playerId, LayeredItem part, ItemEntry entry) {
        this.playerId = playerId;
        this.part = part;
    }

    public final void perform() {
        // Only the player's own parts move. For anyone else perform does nothing.
        if (this.playerId == GameMidlet.player.id) {
            AppInfo.showWaiting();
            PacketSender.getInstance().toggleItem(this.part.id);
        }
    }
}
