package unnamed;

import main.AppInfo;

/**
 * A web address the server sends: the player may leave the game to open it.
 */
final class WebScreen {
    private static WebScreen instance;
    private String url;

    static WebScreen getInstance() {
        if (instance == null) {
            instance = new WebScreen();
        }
        return instance;
    }

    final void setUrl(String url) {
        // Kept until it is replaced; show always uses the last address set.
        this.url = url;
    }

    final void show() {
        // The confirm action takes the address now, so a later setUrl does not change a prompt
        // already open.
        AppInfo.showConfirm("Bạn có muốn thoát game để vào " + this.url + " không?", new OpenUrlAction(this.url));
    }
}
