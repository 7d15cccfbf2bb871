package main;

import static main.Emulator.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

import unnamed.LoginScreen;

public class LoginStartTest {

    @Test
    public void startsOnTheLoginFormWhoseFieldsAndRememberBoxTakeKeys() {
        Emulator.start();
        LoginScreen login = LoginScreen.getInstance();
        assertSame(login, AppInfo.currentScreen);
        assertSame(AppInfo.canvas, Display.getDisplay(GameMidlet.instance).getCurrent());
        // Frame count before waiting. More than 3 further frames shows the loop keeps running
        // rather than quitting.
        int frame = AppInfo.frameCount;
        until("the game loop runs (the descriptor check did not quit)", () -> AppInfo.frameCount > frame + 3);
        assertTrue(login.userField.focused);
        assertFalse(login.passField.focused);

        press(50); // '2' in the name field
        until("the name field holds \"a\"", () -> login.userField.getText().equals("a"));
        press(-2); // down: the password field
        until("the password field has the focus", () -> login.passField.focused && !login.userField.focused);
        press(51); // '3'
        until("the password field holds \"d\"", () -> login.passField.getText().equals("d"));
        press(-7); // right soft key: delete
        until("the password field is empty", () -> login.passField.getText().equals(""));
        press(-2); // down: the remember box
        until("the remember box is the centre command", () -> !login.passField.focused
                && login.centerCommand != null && login.centerCommand.label.equals("Nhớ"));
        press(-5); // fire ticks it
        until("the remember box is ticked", () -> login.centerCommand.label.equals("Bỏ"));
        // Moving the focus and editing the password left the name field as it was.
        assertEquals("a", login.userField.getText());
    }

    /** A key held until the loop has taken it, as a finger would. */
    private static void press(int code) {
        AppInfo.canvas.keyPressed(code);
        int frame = AppInfo.frameCount;
        // Released only after at least two frames, so a loop that reads keys once a frame sees the
        // key down.
        until("a frame has passed", () -> AppInfo.frameCount > frame + 1);
        AppInfo.canvas.keyReleased(code);
    }
}
