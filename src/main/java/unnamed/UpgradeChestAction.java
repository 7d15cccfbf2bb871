package unnamed;

import main.AppInfo;
import main.GameMidlet;

/**
 * Yes to upgrading the own chest (-38) with the chest level the client holds: the rank byte of the
 * login answer (chestId is the game the player is in, -1 whenever the upgrade is offered).
 */
final class UpgradeChestAction implements Action {
    public final void perform() {
        AppInfo.showWaiting();
        // Sends the rank the client holds at this moment.
        PacketSender.getInstance().sendChestUpgrade(GameMidlet.player.rank);
    }
}
