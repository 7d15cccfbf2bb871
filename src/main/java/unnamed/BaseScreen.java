/*
 * Shared base for the full-screen views. Static fields hold layout offsets, soft-key hit boxes and
 * shared images, while each instance keeps its own left, center and right commands. show makes a
 * screen current, paint draws the command labels, a traffic or version line and an unread badge,
 * and handleInput turns taps and keys into command actions. Whenever ChatMenu has a target, its
 * close, chat and delete buttons replace the screen's own commands in both drawing and input.
 * initSoftKeys must run before the first pointer press is handled, because softKeys starts as
 * three nulls.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.AppInfo;

public abstract class BaseScreen {
    /**
     * Height of the soft-key bar: the normal font height plus 6 pixels, fixed once the class
     * loads.
     */
    protected static final int bottomBarHeight;
    public static int bottomOffset;
    private static int menuOffset;
    public MenuItem leftCommand;
    public MenuItem centerCommand;
    public MenuItem rightCommand;
    public static Image logoImage;
    public static Image offscreenImage;
    public static Image woodImage;
    public static Image messageIcon;
    public static MapItemEntry[] softKeys;
    public int state = 0;
    public static int unreadCount;

    static {
        // Runs on first use of the class, so the Text fonts must exist by then; the wood tile is
        // read from the archive once and kept for drawBackground.
        bottomOffset = 0;
        unreadCount = 0;
        bottomBarHeight = Text.normalFont.getHeight() + 6;
        softKeys = new MapItemEntry[3];
        ResourceArchive.openArchive("/ongame.av");
        woodImage = ResourceArchive.loadImage("wood");
        ResourceArchive.closeArchive();
    }

    public void setState(int state) {
        this.state = state;
    }

    public static void initSoftKeys() {
        // Three 40 by 22 tap boxes, 24 pixels above the bottom: one at the left edge, one centered
        // on centerX and one against the right edge. On a 240-pixel-wide screen the right box
        // starts at x 200.
        softKeys[0] = new MapItemEntry(0, AppInfo.screenHeight - 24);
        softKeys[1] = new MapItemEntry(AppInfo.centerX - 20, AppInfo.screenHeight - 24);
        softKeys[2] = new MapItemEntry(AppInfo.screenWidth - 40, AppInfo.screenHeight - 24);
    }

    public void show() {
        // Clears held keys so a press meant for the previous screen does not fire here;
        // drawCommands draws labels only for the screen set as current.
        AppInfo.resetKeys();
        AppInfo.currentScreen = this;
        AppInfo.canvas.setFullScreenMode(true);
    }

    public void paint(Graphics g) {
        // Label offsets: screens taller than 200 pixels use 0 and 5, shorter ones 10 and 10;
        // drawCommands sets the same values again before using them.
        if (AppInfo.screenHeight > 200) {
            bottomOffset = 0;
            menuOffset = 5;
        } else {
            bottomOffset = 10;
            menuOffset = 10;
        }

        // Undoes any translation left on the Graphics so the overlays below use screen
        // coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, AppInfo.screenWidth, AppInfo.screenHeight);
        // Command labels are skipped while the app menu is open or a dialog is up, unless ChatMenu
        // has a target.
        if (ChatMenu.getInstance().hasTarget) {
            this.drawCommands(g, ChatMenu.getInstance().closeButton, ChatMenu.getInstance().chatButton, ChatMenu.getInstance().deleteButton);
        } else if (!AppInfo.menu.active && AppInfo.currentDialog == null) {
            this.drawCommands(g, this.leftCommand, this.centerCommand, this.rightCommand);
        }

        if (AppInfo.currentScreen == LoginScreen.instance && AppInfo.currentDialog == null) {
            Text.smallFont.drawString(g, LoginScreen.versionTag, AppInfo.screenWidth - 2, 2, 1);
        } else {
            // Network traffic so far, shown in kB.
            int traffic = Session.getInstance().bytesReceived + Session.getInstance().bytesSent;
            // Whole kilobytes, then one truncated tenth: 2560 bytes give 2 and 512*10/1024 = 5, so
            // "2.5 kB".
            Text.smallFont.drawString(g, (new StringBuffer()).append(String.valueOf(traffic / 1024)).append(".").append(String.valueOf(traffic % 1024 * 10 / 1024)).append(" kB").toString(), AppInfo.screenWidth - 2, 2, 1);
        }

        if (unreadCount > 0) {
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, AppInfo.screenWidth, AppInfo.screenHeight);
            // The icon sits near the top-right corner, and the count is drawn just to its left.
            g.drawImage(messageIcon, AppInfo.screenWidth - 17, 15, 0);
            Text.boldFont.drawString(g, String.valueOf(unreadCount), AppInfo.screenWidth - 20, 13, 1);
        }

    }

    private void drawCommands(Graphics g, MenuItem left, MenuItem center, MenuItem right) {
        if (AppInfo.screenHeight > 200) {
            bottomOffset = 0;
            menuOffset = 5;
        } else {
            bottomOffset = 10;
            menuOffset = 10;
        }

        if (AppInfo.currentScreen == this) {
            if (left != null) {
                // Label row is screenHeight minus font height minus menuOffset plus bottomOffset;
                // with a 16-pixel font that is 320 - 16 - 5 + 0 = 299 on a tall screen and 176 -
                // 16 - 10 + 10 = 160 on a short one.
                Text.boldFont.drawString(g, left.label, 5, AppInfo.screenHeight - Text.normalFont.getHeight() - menuOffset + bottomOffset, 0);
            }

            if (center != null) {
                Text.boldFont.drawString(g, center.label, AppInfo.centerX, AppInfo.screenHeight - Text.normalFont.getHeight() - menuOffset + bottomOffset, 2);
            }

            if (right != null) {
                Text.boldFont.drawString(g, right.label, AppInfo.screenWidth - 5, AppInfo.screenHeight - Text.normalFont.getHeight() - menuOffset + bottomOffset, 1);
            }
        }

    }

    public abstract void update();

    public void handleInput() {
        int key;
        if (bottomOffset > 0) {
            bottomOffset -= 2;
        }

        // Each of the three boxes is tested in one pass, and every box containing the pointer
        // fires its command.
        if (AppInfo.pointerPressed) {
            for (key = 0; key < 3; ++key) {
                if (AppInfo.isPointerIn(softKeys[key].x, softKeys[key].y, 40, 22)) {
                    switch (key) {
                        case 0:
                            if (ChatMenu.getInstance().hasTarget) {
                                ChatMenu.getInstance().closeButton.action.perform();
                            } else if (this.leftCommand != null && this.leftCommand.action != null) {
                                this.leftCommand.action.perform();
                            }
                            break;
                        case 1:
                            if (ChatMenu.getInstance().hasTarget) {
                                ChatMenu.getInstance().chatButton.action.perform();
                            } else if (this.centerCommand != null && this.centerCommand.action != null) {
                                this.centerCommand.action.perform();
                            } else if (this.leftCommand != null && this.leftCommand.action != null && !(AppInfo.currentScreen instanceof TableGame) && !AppInfo.canvas.hasPointerEvents()) {
                                this.leftCommand.action.perform();
                            }
                            break;
                        case 2:
                            if (ChatMenu.getInstance().hasTarget) {
                                ChatMenu.getInstance().deleteButton.action.perform();
                            } else if (this.rightCommand != null && this.rightCommand.action != null) {
                                this.rightCommand.action.perform();
                            }
                    }
                }
            }
        }

        // Each key flag is cleared before its action runs, so one press fires only once even if
        // the action switches screens. Key 5 maps to center, 12 to left and 13 to right.
        if (AppInfo.keys[5]) {
            AppInfo.keys[5] = false;
            if (ChatMenu.getInstance().hasTarget) {
                ChatMenu.getInstance().chatButton.action.perform();
            } else if (this.centerCommand != null && this.centerCommand.action != null) {
                this.centerCommand.action.perform();
            }
        }

        if (AppInfo.keys[12]) {
            AppInfo.keys[12] = false;
            if (ChatMenu.getInstance().hasTarget) {
                ChatMenu.getInstance().closeButton.action.perform();
            } else if (this.leftCommand != null && this.leftCommand.action != null) {
                this.leftCommand.action.perform();
            }
        }

        if (AppInfo.keys[13]) {
            AppInfo.keys[13] = false;
            if (ChatMenu.getInstance().hasTarget) {
                ChatMenu.getInstance().deleteButton.action.perform();
            } else if (this.rightCommand != null && this.rightCommand.action != null) {
                this.rightCommand.action.perform();
            }
        }

    }

    public void onIndexChanged(int index) {
    }

    public static void drawBackground(Graphics g) {
        // Tiles the wood image in 64 by 24 steps; the extra row and column cover the partial strip
        // at the edges, e.g. 320 / 24 + 1 = 14 rows reaching 336.
        for (int r = 0; r < AppInfo.screenHeight / 24 + 1; ++r) {
            for (int c = 0; c < AppInfo.screenWidth / 64 + 1; ++c) {
                g.drawImage(woodImage, c << 6, r * 24, 0);
            }
        }

    }

    public static void createTransitionImage() {
        // Made once with the screen size at that moment and reused by every later call.
        if (offscreenImage == null) {
            offscreenImage = Image.createImage(AppInfo.screenWidth, AppInfo.screenHeight);
        }

        Graphics g = offscreenImage.getGraphics();
        drawBackground(g);

        int i;
        int step;
        if (AppInfo.screenWidth < AppInfo.screenHeight) {
            // step is a tenth of the larger side and serves as both loop count and spacing. On 240
            // by 320 it is 32, giving 32 squares with half-widths 0, 32, 64 and up; those past the
            // image edge are clipped.
            step = AppInfo.screenHeight / 10;
        } else {
            step = AppInfo.screenWidth / 10;
        }

        for (i = 0; i < step; ++i) {
            // Each square is drawn twice in two colors, the first shifted one pixel left and the
            // second one pixel down.
            g.setColor(6629892);
            g.drawRect(AppInfo.centerX - i * step - 1, AppInfo.centerY - i * step, i * step << 1, i * step << 1);
            g.setColor(13399567);
            g.drawRect(AppInfo.centerX - i * step, AppInfo.centerY - i * step + 1, i * step << 1, i * step << 1);
        }

    }
}
