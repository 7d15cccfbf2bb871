package main;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;

import org.microemu.app.Headless;

import stubs.GameServer;
import unnamed.ChoiceDialog;
import unnamed.LayerItem;
import unnamed.LoginScreen;

/**
 * Starts the program once per test JVM the way a user does: MicroEmulator's headless device, the
 * descriptor's properties, in-memory RMS. The system class loader runs the MIDlet, so tests see
 * the same static state as the game loop.
 */
public final class Emulator {
    /** Key codes as the phone sends them. */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /**
     * The device boots once per JVM; later calls only wait for the login screen.
     */
    private static boolean started;

    public static synchronized void start() {
        if (!started) {
            started = true;
            // Set before the boot so the emulator opens no window.
            System.setProperty("java.awt.headless", "true");
            // The system class loader makes the MIDlet's statics the same ones the tests read.
            Thread boot = new Thread(() -> Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory",
                    "--propertiesjad", "src/main/jad/MANIFEST.MF", "main.GameMidlet" }));
            // A daemon thread, so the JVM can exit when the tests finish.
            boot.setDaemon(true);
            boot.start();
        }
        until("the login screen is current", () -> AppInfo.currentScreen instanceof LoginScreen);
    }

    /** Waits up to 20 seconds for the condition, then fails with what was awaited. */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting until " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A key held until the loop has taken it, as a finger would. */
    public static void press(int code) {
        AppInfo.canvas.keyPressed(code);
        int frame = AppInfo.frameCount;
        // Two frames must pass: the frame current at the press may already be past key handling.
        // From frame 100 this waits for 102.
        until("a frame has passed", () -> AppInfo.frameCount > frame + 1);
        AppInfo.canvas.keyReleased(code);
    }

    /** A key held down until the condition holds, as a thumb walks the player; let go, once the loop has taken that. */
    public static void hold(int code, String what, BooleanSupplier done) {
        AppInfo.canvas.keyPressed(code);
        try {
            until(what, done);
        } finally {
            AppInfo.canvas.keyReleased(code);
        }
        int frame = AppInfo.frameCount;
        until("a frame has passed", () -> AppInfo.frameCount > frame + 1);
    }

    /** A touch at (x, y) held until the loop has taken it. */
    public static void tap(int x, int y) {
        AppInfo.canvas.pointerPressed(x, y);
        int frame = AppInfo.frameCount;
        until("a frame has passed", () -> AppInfo.frameCount > frame + 1);
        AppInfo.canvas.pointerReleased(x, y);
    }

    /** Runs the code on the game loop's thread between two frames, as the program's own code runs. */
    public static void onLoop(Runnable code) {
        AtomicBoolean done = new AtomicBoolean();
        AppInfo.layers.addElement(new LayerItem() {
            public void update() {
                // Removes itself first, so the code runs only once.
                AppInfo.layers.removeElement(this);
                code.run();
                done.set(true);
            }

            public void paint(Graphics g) {
            }
        });
        until("the game loop ran the code", done::get);
    }

    /** The text of the message or question on display, or null. */
    public static String dialogText() {
        Object dialog = AppInfo.currentDialog;
        // Any other dialog, or none, gives null.
        return dialog instanceof ChoiceDialog ? (String) field(dialog, "message") : null;
    }

    /** Fire on the open message: it closes. */
    public static void dismiss(String text) {
        until("\"" + text + "\" shows", () -> text.equals(dialogText()));
        press(FIRE);
        until("the message is closed", () -> AppInfo.currentDialog == null);
    }

    /** A field the program keeps to itself (what a screen shows), read for a check. */
    public static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A fresh stand-in on a free port for one test, the server list pointing at it, the login form current. */
    public static GameServer serve() throws IOException {
        start();
        // Port 0 lets the system pick a free port.
        GameServer server = GameServer.start(0);
        // Every entry points at this server, whichever one the list picks.
        Arrays.fill(GameMidlet.serverIps, "127.0.0.1");
        Arrays.fill(GameMidlet.serverPorts, server.getPort());
        toLoginForm();
        return server;
    }

    /** Logs out as the program does and stops the stand-in. */
    public static void leave(GameServer server) {
        toLoginForm();
        server.stop();
    }

    /** Logged out, the server list and the registration form closed, the empty name field focused. */
    private static void toLoginForm() {
        LoginScreen login = LoginScreen.getInstance();
        onLoop(() -> {
            AppInfo.instance.returnToLogin();
            login.userField.setText("");
            login.passField.setText("");
        });
        // The left command reads Cập nhật only while the server list is open.
        if (login.leftCommand.label.equals("Cập nhật")) {
            press(RIGHT_SOFT); // Đóng: the server list closes
        }
        until("the form is current", () -> login.leftCommand.label.equals("Menu") && login.centerCommand != null);
        if (login.centerCommand.label.equals("Đăng ký")) {
            press(LEFT_SOFT); // Menu > Đăng nhập: back from the registration form
            press(FIRE);
        }
        until("the login form is current", () -> !login.centerCommand.label.equals("Đăng ký"));
        // At most three steps down to reach the name field.
        for (int i = 0; i < 3 && !login.userField.focused; i++) {
            press(DOWN);
        }
        until("the name field has the focus", () -> login.userField.focused);
    }

    /** Types the account into the login form; fire opens the server list, fire again logs in. */
    public static void logIn(String user, String password) {
        LoginScreen login = LoginScreen.getInstance();
        onLoop(() -> {
            login.userField.setText(user);
            login.passField.setText(password);
        });
        // With the server list already open, one fire logs in.
        if (!login.leftCommand.label.equals("Cập nhật")) {
            press(FIRE);
            until("the server list opens", () -> login.leftCommand.label.equals("Cập nhật"));
        }
        press(FIRE);
    }
}
