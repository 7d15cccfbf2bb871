package unnamed;

import main.AppInfo;

final class ResetCounterAction
implements Action {
    private SaveManager manager;

    ResetCounterAction(SaveManager saveManager) {
        this.manager = saveManager;
    }

    public final void perform() {
        // The dialog closes before the save manager's counter is set to zero.
        AppInfo.closeDialog();
        this.manager.counter = 0;
    }
}
