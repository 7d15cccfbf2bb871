package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;

/**
 * A dialog drawn over the current screen. While it is open it takes the keys: fire or the left
 * soft key runs its command, the right soft key closes it.
 */
public abstract class Popup {
    public MenuItem command;

    public abstract void render(Graphics g);

    /**
     * A raw key code pressed while the dialog is open.
     */
    public void onKey(int code) {
    }

    public void update() {
        // Clearing the flags keeps one press from acting again next frame. The command runs only
        // when it has an action.
        if (AppInfo.keyPressed[5] || AppInfo.keyPressed[12]) {
            AppInfo.keyPressed[5] = false;
            AppInfo.keyPressed[12] = false;
            if (this.command != null && this.command.action != null) {
                this.command.action.perform();
            }
        } else if (AppInfo.keyPressed[13]) {
            AppInfo.keyPressed[13] = false;
            // Without a command, the right soft key does nothing here.
            if (this.command != null) {
                AppInfo.closeDialog();
            }
        }
    }
}
