package unnamed;

import main.AppInfo;
import main.GameMidlet;

/**
 * "Thông tin bản thân": asks for the player's own fishing record (answer 88).
 */
final class InfoCallback implements Action {
    public final void perform() {
        // Shows the waiting dialog, then asks for the own player's record by its id.
        AppInfo.showWaiting();
        PacketSender.getInstance().sendFishInfo(GameMidlet.player.id);
    }
}
