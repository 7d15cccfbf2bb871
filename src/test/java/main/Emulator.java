package main;

import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

import unnamed.LoginScreen;

/**
 * Starts the program once per test JVM the way a user does: MicroEmulator's headless device, the
 * descriptor's properties, in-memory RMS. The system class loader runs the MIDlet, so tests see
 * the same static state as the game loop.
 */
public final class Emulator {
    private static boolean started;

    public static synchronized void start() {
        if (!started) {
            started = true;
            System.setProperty("java.awt.headless", "true");
            Thread boot = new Thread(() -> Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory",
                    "--propertiesjad", "src/main/jad/MANIFEST.MF", "main.GameMidlet" }));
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
}
