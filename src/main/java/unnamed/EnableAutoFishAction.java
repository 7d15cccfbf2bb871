/*
 * Sets the static FishingScene.autoCast flag and shows a confirmation; DisableAutoFishAction
 * clears it.
 */
package unnamed;

import main.AppInfo;

final class EnableAutoFishAction implements Action {
    public final void perform() {
        FishingScene.autoCast = true;
        AppInfo.showMessage("C\u00e2u t\u1ef1 \u0111\u1ed9ng \u0111\u00e3 \u0111\u01b0\u1ee3c b\u1eadt!");
    }
}
