package unnamed;

final class CloseFishingCallback implements Action {
    private final FishingScene scene;

    CloseFishingCallback(FishingScene scene) {
        this.scene = scene;
    }

    public final void perform() {
        // All the leaving work is done by the scene's onLeave.
        this.scene.onLeave();
    }
}
