package unnamed;

import main.AppInfo;

final class ExitAction2
implements Action {
    ExitAction2() {
    }

    public final void perform() {
        // Closes the current dialog and does nothing else.
        AppInfo.closeDialog();
    }
}
