package unnamed;

import main.AppInfo;

final class ResetCounterAction
implements Action {
    private SoundPlayer manager;

    ResetCounterAction(SoundPlayer saveManager) {
        this.manager = saveManager;
    }

    public final void perform() {
        // The dialog closes before the save manager's counter is set to zero.
        AppInfo.closeDialog();
        this.manager.counter = 0;
    }
}
