package main;

import java.util.Vector;

import javax.microedition.lcdui.Display;

import javax.microedition.midlet.MIDlet;
import unnamed.Action;
import unnamed.AvatarStore;
import unnamed.PlayerStats;
import unnamed.LoginScreen;
import unnamed.MenuPanel;
import unnamed.Session;

/**
 * The program's MIDlet: it holds the player, the server list and the canvas, and starts the
 * game at the login screen.
 */
public final class GameMidlet extends MIDlet {
    public static GameMidlet instance;
    public static AppInfo canvas;
    public static MenuPanel player = new MenuPanel();
    public static PlayerStats stats = new PlayerStats();
    public static Vector inventory;
    public static int handlerId = -1;
    public static String[] serverNames;
    public static String[] serverIps;
    public static int[] serverPorts;

    public GameMidlet() {
        instance = this;
    }

    protected final void startApp() {
        // startApp runs again when the MIDlet resumes. The canvas already exists then and is only
        // shown again.
        if (canvas != null) {
            Display.getDisplay(this).setCurrent(canvas);
            return;
        }
        // Parallel arrays: index i holds one server's name, address and port.
        serverNames = new String[] { "Hà Nội", "Sài Gòn" };
        serverIps = new String[] { "127.0.0.1", "127.0.0.1" };
        serverPorts = new int[] { 19128, 19128 };
        AvatarStore.loadServerInfo();
        canvas = new AppInfo();
        Display.getDisplay(this).setCurrent(canvas);
        canvas.start();
        LoginScreen.getInstance().show();
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        // The frame loop stops after its current frame.
        AppInfo.running = false;
    }

    public static void quit() {
        exit();
    }

    public static void exit() {
        // notifyDestroyed does not call destroyApp, so the loop is stopped and the connection
        // closed here.
        AppInfo.running = false;
        Session.getInstance().close();
        instance.notifyDestroyed();
    }

    /**
     * Sends a text message on its own thread; one of the two actions runs when it is done.
     */
    public static void sendSms(String text, String address, Action sent, Action failed) {
        // On its own thread so the frame loop keeps running while the send blocks.
        new Thread(new SmsSender(address, text, sent, failed)).start();
    }
}
