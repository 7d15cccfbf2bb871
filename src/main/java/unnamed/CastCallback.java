package unnamed;

import main.AppInfo;
import main.GameMidlet;

/**
 * "Quăng câu": the player takes the fishing pose and casts; the line comes back as message 82.
 */
final class CastCallback implements Action {
    private final FishingScene scene;

    CastCallback(FishingScene scene) {
        this.scene = scene;
    }

    public final void perform() {
        // With the fire command cleared it cannot be pressed again before the answer.
        this.scene.centerCommand = null;
        GameMidlet.player.state = 2;
        AppInfo.showWaiting();
        PacketSender.getInstance().sendCast();
    }
}
