package unnamed;

import main.AppInfo;

/**
 * "Xong": takes the catch; message 85 then ends the round for everyone in the zone.
 */
final class FishingDoneAction implements Action {
    public final void perform() {
        AppInfo.showWaiting();
        PacketSender.getInstance().sendFishingDone();
    }
}
