package unnamed;

final class ResumeMusicAction
implements Action {
    ResumeMusicAction() {
    }

    public final void perform() {
        // Only calls WorldMap.cycleFocus, with no arguments.
        WorldMap.cycleFocus();
    }
}
