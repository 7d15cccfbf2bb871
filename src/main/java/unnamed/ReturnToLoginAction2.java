package unnamed;

import main.AppInfo;

final class ReturnToLoginAction2 implements Action {
    public final void perform() {
        // Returns the application to the login screen.
        AppInfo.instance.returnToLogin();
    }
}
