/*
 * Action run once a logout is confirmed; it calls AppInfo.instance.returnToLogin.
 */
package unnamed;

import main.AppInfo;

public final class ReturnToLoginAction implements Action {
    public final void perform() {
        AppInfo.instance.returnToLogin();
    }
}
