package unnamed;

import main.AppInfo;

/**
 * Confirms leaving the water after the server refused the fishing.
 */
final class ResultCallback implements Action {
    private final FishingScene scene;

    ResultCallback(FishingScene scene) {
        this.scene = scene;
    }

    public final void perform() {
        // The dialog closes before the scene is left, so nothing is drawn over the change.
        AppInfo.closeDialog();
        this.scene.onLeave();
    }
}
