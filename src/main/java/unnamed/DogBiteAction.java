package unnamed;

import main.AppInfo;

/**
 * OK on the bite alert: the dogs calm down.
 */
final class DogBiteAction implements Action {
    public final void perform() {
        // Clears the one static flag shared by every dog, not per dog.
        DogSprite.isDangerous = false;
        AppInfo.closeDialog();
    }
}
