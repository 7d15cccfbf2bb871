package unnamed;

import main.AppInfo;
import main.GameMidlet;

/**
 * Yes to upgrading the own chest: asks the server for the next chest level (-38).
 */
final class UpgradeChestAction implements Action {
    public final void perform() {
        AppInfo.showWaiting();
        PacketSender.getInstance().sendLevel((short) (GameMidlet.player.chestId + 1));
    }
}
