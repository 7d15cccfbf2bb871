package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The bullet drawn before each top-up entry of the account screen.
 */
final class ItemIcons {
    static Image bullet;

    static {
        // Runs once, when the class is first used; the archive is closed again straight after.
        ResourceArchive.openArchive("/ongame.av");
        bullet = ResourceArchive.loadImage("bullet");
        ResourceArchive.closeArchive();
    }
}
