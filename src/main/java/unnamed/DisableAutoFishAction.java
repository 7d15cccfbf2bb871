/*
 * Clears the static FishingScene.autoCast flag and shows a confirmation message;
 * EnableAutoFishAction sets the same flag again.
 */
package unnamed;

import main.AppInfo;

final class DisableAutoFishAction implements Action {
    public final void perform() {
        FishingScene.autoCast = false;
        AppInfo.showMessage("\u0110\u00e3 t\u1eaft c\u00e2u t\u1ef1 \u0111\u1ed9ng. B\u1ea1n c\u00f3 th\u1ec3 c\u00e2u c\u00e1 b\u1eb1ng ph\u00edm s\u1ed1!");
    }
}
