package main;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Action;
import unnamed.BaseScreen;
import unnamed.Camera;
import unnamed.ChoiceDialog;
import unnamed.FriendScreen;
import unnamed.GameUtil;
import unnamed.InputDialog;
import unnamed.IntRange;
import unnamed.LayerItem;
import unnamed.LoginScreen;
import unnamed.MenuItem;
import unnamed.Message;
import unnamed.MessageDispatcher;
import unnamed.Popup;
import unnamed.RegisterAction;
import unnamed.ScrollState;
import unnamed.SelectorMenu;
import unnamed.Session;
import unnamed.Text;
import unnamed.WorldMap;

/**
 * The game's canvas and loop, about 20 frames a second: key and pointer state, the current
 * screen, dialog and menu, and the helpers the screens share. Key indexes: 2 up, 4 left, 5 fire,
 * 6 right, 8 down, 12 left soft key, 13 right soft key.
 */
public final class AppInfo extends Canvas implements Runnable {
    public static AppInfo instance;
    public static AppInfo canvas;
    static boolean running;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    public static int panelHeight;
    public static int frameCount;
    public static int loginCount;
    public static int currentZone;
    /** Held keys: set while the key is down, or until a reader clears it. */
    public static boolean[] keys = new boolean[14];
    /** Pressed keys: set by a press and kept for one frame, or until a reader clears it. */
    public static boolean[] keyPressed = new boolean[14];
    public static int pointerX;
    public static int pointerY;
    public static int lastPointerX;
    public static int lastPointerY;
    public static int pressX;
    public static int pressY;
    public static boolean pointerPressed;
    public static boolean pointerDown;
    public static boolean pointerReleased;
    public static boolean dragging;
    public static boolean touchEnabled;
    public static BaseScreen currentScreen;
    public static Popup currentDialog;
    public static InputDialog inputDialog;
    public static SelectorMenu menu;
    public static ScrollState listScroller;
    public static WorldMap background;
    public static Vector layers = new Vector();
    public static LayerItem overlay;
    public static MenuItem cancelItem;
    private static ChoiceDialog dialog;

    /**
     * Key codes in arrival order, handed to the dialog or the screen on the next frame.
     */
    private final Vector rawKeys = new Vector();
    /**
     * Written by the event thread and copied out under the canvas lock at the start of each frame.
     */
    private final boolean[] pressedNow = new boolean[14];
    private final boolean[] releasedNow = new boolean[14];
    private boolean pointerPressedNow;
    private boolean pointerReleasedNow;
    private int eventX;
    private int eventY;
    private boolean eventDown;

    public AppInfo() {
        instance = this;
        canvas = this;
        // Full screen is set before the size is read, so the width and height cover the whole
        // display.
        this.setFullScreenMode(true);
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        // 24 pixels below the centre: on a 320-pixel-high screen, 184.
        panelHeight = centerY + 24;
        touchEnabled = this.hasPointerEvents();
        Text.init();
        GameUtil.initTables();
        BaseScreen.initSoftKeys();
        dialog = new ChoiceDialog();
        inputDialog = new InputDialog();
        menu = new SelectorMenu();
        listScroller = new ScrollState();
        cancelItem = new MenuItem("Đóng", new ClearDialogAction());
        overlay = new Layers();
        background = new WorldMap();
    }

    final void start() {
        running = true;
        new Thread(this).start();
    }

    public final void run() {
        while (running) {
            long start = System.currentTimeMillis();
            // An exception in one frame is printed and the loop goes on to the next.
            try {
                this.tick();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.repaint();
            // serviceRepaints waits for paint to finish, so painting and the next tick never
            // overlap.
            this.serviceRepaints();
            // The frame budget is 50 ms: a frame that took 30 ms sleeps 20. One that overran still
            // sleeps 5, so other threads get to run.
            long wait = 50 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 5 ? wait : 5);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * One frame of game logic: messages from the server, then input, then updates.
     */
    private void tick() {
        Session session = Session.getInstance();
        Message message;
        // Every message queued since the last frame is handled before input. One that throws is
        // skipped and the rest are still handled.
        while ((message = session.poll()) != null) {
            try {
                MessageDispatcher.getInstance().handlePacket(message);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (session.takeLost()) {
            // returnToLogin closes any dialog, so the message has to be shown after it.
            this.returnToLogin();
            showMessage("Mất kết nối với máy chủ.");
        }
        ++frameCount;
        Vector codes = new Vector();
        // The event handlers lock this same object, so the key and pointer state is copied in one
        // consistent piece.
        synchronized (this) {
            for (int i = 0; i < 14; ++i) {
                keyPressed[i] = this.pressedNow[i];
                if (this.pressedNow[i]) {
                    keys[i] = true;
                }
                // A press released within the frame is held for this frame and let go at the next.
                boolean both = this.pressedNow[i] && this.releasedNow[i];
                if (this.releasedNow[i] && !both) {
                    keys[i] = false;
                }
                this.pressedNow[i] = false;
                this.releasedNow[i] = both;
            }
            for (int i = 0; i < this.rawKeys.size(); ++i) {
                codes.addElement(this.rawKeys.elementAt(i));
            }
            this.rawKeys.removeAllElements();
            lastPointerX = pointerX;
            lastPointerY = pointerY;
            pointerX = this.eventX;
            pointerY = this.eventY;
            pointerPressed = this.pointerPressedNow;
            pointerReleased = this.pointerReleasedNow;
            pointerDown = this.eventDown;
            this.pointerPressedNow = false;
            this.pointerReleasedNow = false;
        }
        if (pointerPressed) {
            pressX = pointerX;
            pressY = pointerY;
        }
        // A drag needs the pointer held, not pressed this frame, and moved from where it was
        // pressed.
        dragging = pointerDown && !pointerPressed && (pointerX != pressX || pointerY != pressY);
        BaseScreen screen = currentScreen;
        // Raw codes go to an open dialog, otherwise to the screen. With the menu open and no
        // dialog, they are dropped.
        for (int i = 0; i < codes.size(); ++i) {
            int code = ((Integer) codes.elementAt(i)).intValue();
            if (currentDialog != null) {
                currentDialog.onKey(code);
            } else if (screen != null && !menu.active) {
                screen.onIndexChanged(code);
            }
        }
        // A dialog or the menu takes input ahead of the screen. Clearing the keys stops a key held
        // there from acting on the screen later, until it is pressed again.
        if (currentDialog != null) {
            currentDialog.update();
            resetKeys();
        } else if (menu.active) {
            menu.update();
            resetKeys();
        } else if (screen != null) {
            screen.handleInput();
        }
        // Read again because input handling may have switched screens; the new screen updates this
        // frame.
        if (currentScreen != null) {
            currentScreen.update();
        }
        menu.animate();
        listScroller.update();
        // Walks backward because a Floating removes itself from layers during its update.
        for (int i = layers.size() - 1; i >= 0; --i) {
            ((LayerItem) layers.elementAt(i)).update();
        }
    }

    protected final void paint(Graphics g) {
        try {
            // Translation and clip are reset to the whole screen before each part, since a screen
            // or the menu can leave them changed.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, screenWidth, screenHeight);
            if (currentScreen == null) {
                // Before the first screen is shown, the canvas is plain black.
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                return;
            }
            currentScreen.paint(g);
            g.setClip(0, 0, screenWidth, screenHeight);
            overlay.paint(g);
            if (menu.active) {
                menu.paint(g);
                // The menu may leave a translation behind, and the dialog is drawn in screen
                // coordinates.
                g.translate(-g.getTranslateX(), -g.getTranslateY());
                g.setClip(0, 0, screenWidth, screenHeight);
            }
            if (currentDialog != null) {
                currentDialog.render(g);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the device codes -1 to -7, and -21 and -22 for the soft keys, to key indexes. Any other
     * code gives -1 but is still queued as a raw code.
     */
    private static int keyIndex(int code) {
        switch (code) {
            case -1:
                return 2;
            case -2:
                return 8;
            case -3:
                return 4;
            case -4:
                return 6;
            case -5:
                return 5;
            case -6:
            case -21:
                return 12;
            case -7:
            case -22:
                return 13;
            default:
                return -1;
        }
    }

    /**
     * Runs on the event thread, under the lock the frame loop takes when it copies the state out.
     */
    protected final synchronized void keyPressed(int code) {
        int index = keyIndex(code);
        if (index >= 0) {
            this.pressedNow[index] = true;
        }
        this.rawKeys.addElement(new Integer(code));
    }

    protected final synchronized void keyReleased(int code) {
        int index = keyIndex(code);
        if (index >= 0) {
            this.releasedNow[index] = true;
        }
    }

    protected final synchronized void pointerPressed(int x, int y) {
        this.eventX = x;
        this.eventY = y;
        this.eventDown = true;
        this.pointerPressedNow = true;
    }

    protected final synchronized void pointerDragged(int x, int y) {
        this.eventX = x;
        this.eventY = y;
    }

    protected final synchronized void pointerReleased(int x, int y) {
        this.eventX = x;
        this.eventY = y;
        this.eventDown = false;
        this.pointerReleasedNow = true;
    }

    public static void resetKeys() {
        for (int i = 0; i < 14; ++i) {
            keys[i] = false;
            keyPressed[i] = false;
        }
        pointerPressed = false;
        pointerReleased = false;
    }

    public static boolean isPointerIn(int x, int y, int width, int height) {
        // Half-open: a point at x + width or y + height is outside.
        return pointerX >= x && pointerX < x + width && pointerY >= y && pointerY < y + height;
    }

    /**
     * The first and the end index of the items of a list that lie inside a view of the given
     * height, the list scrolled by offset.
     */
    public static IntRange visibleRange(int offset, int itemSize, int count, int perRow, int view) {
        // End is exclusive and one row past the last one started. For offset 50, item size 20,
        // count 30, 3 per row and view 100: first 6, end 24.
        int first = offset / itemSize * perRow;
        int end = (offset + view) / itemSize * perRow + perRow;
        // A negative offset would give a negative first index.
        if (first < 0) {
            first = 0;
        }
        if (end > count) {
            end = count;
        }
        return new IntRange(first, end);
    }

    /**
     * Moves a scrolling text one pixel back and forth over width: start is the offset, end the
     * direction.
     */
    public static IntRange scroll(IntRange range, int width) {
        // Start at 0 with a positive step. With width 40 the offset runs down to -40, turns, and
        // climbs back to 0, where it turns again.
        range.start -= range.end;
        if (range.start <= -width || range.start >= 0) {
            range.end = -range.end;
        }
        return range;
    }

    /**
     * Groups the digits in threes: 1234567 gives "1.234.567".
     */
    public static String formatMoney(int amount) {
        String digits = String.valueOf(amount < 0 ? -amount : amount);
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < digits.length(); ++i) {
            // A dot goes before each digit that starts a group of three counted from the right.
            // For 1234567, that is before the 2 and the 5.
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                out.append('.');
            }
            out.append(digits.charAt(i));
        }
        return (amount < 0 ? "-" : "") + out.toString();
    }

    /**
     * A price in coins, in gold, or both.
     */
    public static String formatMoney(int coins, int gold) {
        // A price of zero in both comes out as "0 xu".
        if (coins > 0 && gold > 0) {
            return formatMoney(coins) + " xu - " + formatMoney(gold) + " lượng";
        }
        if (gold > 0) {
            return formatMoney(gold) + " lượng";
        }
        return formatMoney(coins) + " xu";
    }

    public static String getVersion() {
        String version = GameMidlet.instance.getAppProperty("MIDlet-Version");
        // Used when the application descriptor has no MIDlet-Version.
        return version == null ? "1.0.0" : version;
    }

    public static String getHotline() {
        return LoginScreen.getInstance().supportNumber;
    }

    public static void showMessage(String text) {
        showAlert(text, new ClearDialogAction());
    }

    /**
     * A message whose OK runs the given action.
     */
    public static void showAlert(String text, Action action) {
        // One ChoiceDialog serves messages, menus and the waiting box. Each show replaces whatever
        // was open, so busy is cleared first.
        dialog.busy = false;
        dialog.show(text, new MenuItem("OK", action), null);
        currentDialog = dialog;
    }

    public static void showConfirm(String text, Action yes) {
        Vector options = new Vector();
        options.addElement(new MenuItem("Có", yes));
        options.addElement(new MenuItem("Không", new ClearDialogAction()));
        showMenu(text, options);
    }

    /**
     * A question with its answers; left and right choose, fire runs the chosen one.
     */
    public static void showMenu(String text, Vector options) {
        dialog.busy = false;
        // An item with no text and no action stands in for the single button. The answers in
        // options do the work.
        dialog.show(text, new MenuItem("", null), options);
        currentDialog = dialog;
    }

    public static void showWaiting() {
        showWaiting("Xin chờ...");
    }

    public static void showWaiting(String text) {
        // Shown with no button. busy stays set until another dialog or closeDialog clears it.
        dialog.show(text, null, null);
        dialog.busy = true;
        currentDialog = dialog;
    }

    public static void closeDialog() {
        dialog.busy = false;
        currentDialog = null;
    }

    public static void closeMenu() {
        menu.active = false;
    }

    /**
     * A line of text that rises from a point of the map and fades.
     */
    public static void showFloatingText(String text, int x, int y, int color) {
        // Floating reads color to pick the font: 0 gives the digit font, anything else the name
        // font.
        new Floating(text, null, x, y, color).addToLayers();
    }

    public static void showItemIcon(int kind, int x, int y, Image icon) {
        new Floating(null, icon, x, y, kind).addToLayers();
    }

    /**
     * The registration code is checked by the registration service, which this build cannot
     * reach, so no code is accepted.
     */
    public static boolean isValidCode(int code) {
        return false;
    }

    /**
     * First start on this phone: the phone is recorded, then asked for its registration code.
     */
    public static void registerDevice() {
        String imei = System.getProperty("microedition.platform");
        // A missing platform name is saved as an empty string.
        GameUtil.saveString("avImei", imei == null ? "" : imei);
        requestRegistration();
    }

    public static void requestRegistration() {
        new RegisterAction(instance).perform();
    }

    public final void returnToLogin() {
        // The session and the message delegate go first, so no message for the old account is
        // handled after this point.
        Session.getInstance().close();
        MessageDispatcher.getInstance().delegate = null;
        // The friends and the chest are the account's: the next login asks for its own.
        FriendScreen.friends = null;
        GameMidlet.inventory = null;
        GameMidlet.handlerId = -1; // no handler until the next session switches to one
        closeDialog();
        closeMenu();
        // Floating texts belong to the map being left.
        layers.removeAllElements();
        LoginScreen.getInstance().show();
    }

    /**
     * Paints what the layers hold, in map coordinates.
     */
    private static final class Layers extends LayerItem {
        public final void paint(Graphics g) {
            // Shifts to map coordinates by the camera offset, then resets to zero for whatever
            // paints next.
            g.translate(-g.getTranslateX() - Camera.cameraX, -g.getTranslateY() - Camera.cameraY);
            for (int i = 0; i < layers.size(); ++i) {
                ((LayerItem) layers.elementAt(i)).paint(g);
            }
            g.translate(-g.getTranslateX(), -g.getTranslateY());
        }
    }

    /**
     * Text or an icon that rises 30 pixels from where it appeared, then goes.
     */
    private static final class Floating extends LayerItem {
        private final String text;
        private final Image icon;
        private final int x;
        private final int y;
        private final int color;
        private int age;

        Floating(String text, Image icon, int x, int y, int color) {
            this.text = text;
            this.icon = icon;
            this.x = x;
            this.y = y;
            this.color = color;
        }

        public final void update() {
            // Lives 31 frames, rising one pixel each, about a second and a half at 20 frames a
            // second.
            if (++this.age > 30) {
                layers.removeElement(this);
            }
        }

        public final void paint(Graphics g) {
            if (this.icon != null) {
                // Anchored at the bottom, so the icon sits above the point.
                g.drawImage(this.icon, this.x, this.y - this.age, Graphics.HCENTER | Graphics.BOTTOM);
            } else {
                (this.color == 0 ? Text.digits : Text.nameFont).drawString(g, this.text, this.x, this.y - this.age, 2);
            }
        }
    }
}
