package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import main.Emulator;

public class T9TextInputTest {
    /**
     * Values given to setInputMode; in MASKED, typed letters are drawn as '*'.
     */
    private static final int LETTERS = 0;
    private static final int MASKED = 2;

    @BeforeClass
    public static void startProgram() {
        Emulator.start(); // fonts and the field's sprite come from the running device
    }

    /**
     * Feeds phone keys to a new field, one game frame after each; '.' waits out the multi-tap
     * window (11 frames) and '<' is the backspace key.
     */
    private static T9TextInput typed(int mode, String keys) {
        T9TextInput field = new T9TextInput();
        field.setInputMode(mode);
        for (int i = 0; i < keys.length(); i++) {
            char key = keys.charAt(i);
            if (key == '.') {
                // 11 frames pass the multi-tap window, so the pending letter commits.
                frames(field, 11);
            } else {
                // Every other character goes in as its own code.
                field.handleKey(key == '<' ? 8 : key);
                frames(field, 1);
            }
        }
        return field;
    }

    private static void frames(T9TextInput field, int count) {
        for (int i = 0; i < count; i++) {
            field.update();
        }
    }

    @Test
    public void sameKeyCyclesItsLettersUntilAnotherKeyOrTheWindowCommits() {
        assertEquals("c", typed(LETTERS, "222").getText());
        // Five presses run through a, b, c, 2 and back to a.
        assertEquals("a", typed(LETTERS, "22222").getText()); // a b c 2, then round again
        // A different key commits the pending c at once.
        assertEquals("cd", typed(LETTERS, "2223").getText());
        // The pause commits b, so the next 2 starts a new letter.
        assertEquals("ba", typed(LETTERS, "22.2").getText());
        T9TextInput field = typed(LETTERS, "2");
        // One frame after the key plus 9 makes 10, so the window lasts more than 10 frames and at
        // most 11.
        frames(field, 9); // 10 frames in all: still inside the window
        field.handleKey('2');
        assertEquals("b", field.getText());
    }

    @Test
    public void hashStepsThroughAbcAndABCAndVietnameseAnd123() {
        // One # capitalises only the next letter; two give capitals throughout; three give the
        // Vietnamese letters; four give digits; five come back round to abc.
        assertEquals("Ad", typed(LETTERS, "#23").getText());
        assertEquals("AD", typed(LETTERS, "##23").getText());
        assertEquals("ă", typed(LETTERS, "###22").getText());
        assertEquals("2", typed(LETTERS, "####2").getText());
        assertEquals("a", typed(LETTERS, "#####2").getText());
    }

    @Test
    public void backspaceDeletesBeforeTheCaret() {
        // The pause commits d, the backspace deletes it, and g is typed in its place.
        assertEquals("ag", typed(LETTERS, "23.<4").getText());
    }

    @Test
    public void aFullFieldTakesNoKeyTwice() {
        // 500 characters fill the field.
        String full = new String(new char[500]).replace('\0', 'x');
        T9TextInput field = typed(LETTERS, "");
        field.setText(full);
        // Neither the first press nor a repeat of the same key adds anything.
        field.handleKey('3');
        frames(field, 1);
        field.handleKey('3');
        assertEquals(full, field.getText());
    }

    @Test
    public void onAFullKeyboardASecondHyphenTurnsOnlyAHyphenBeforeTheCaretIntoAnUnderscore() throws Exception {
        try {
            // Typing a letter as its own character puts the field in full-keyboard mode, which is
            // a static setting shared by every field.
            assertEquals("a_", typed(LETTERS, "a--").getText());
            // Hyphens that are not next to each other stay hyphens.
            assertEquals("a-b-", typed(LETTERS, "a-b-").getText());
            assertEquals("", typed(MASKED, "--").getText()); // a password takes no hyphen
        } finally { // the phone keys spell again, as on a keypad phone
            // alphaMode is static and private, so it is reset by reflection; otherwise later tests
            // in this JVM would not spell with the phone keys.
            Field alphaMode = T9TextInput.class.getDeclaredField("alphaMode");
            alphaMode.setAccessible(true);
            alphaMode.set(null, false);
        }
    }

    @Test
    public void passwordIsDrawnMaskedButForThePendingCharacter() {
        T9TextInput field = typed(MASKED, "23");
        assertEquals("ad", field.getText());
        // The committed a is masked, while the pending d shows until the window closes.
        assertEquals("*d", drawnText(field));
        frames(field, 11);
        assertEquals("**", drawnText(field));
    }

    /** The last string the field draws. */
    private static String drawnText(T9TextInput field) {
        final Vector drawn = new Vector();
        // A size, so that paint has room to lay out the text.
        field.width = 100;
        field.height = 20;
        field.paint(new Graphics() { // MIDP's Graphics leaves drawing to the device; this one only listens
            public void drawString(String s, int x, int y, int anchor) {
                drawn.addElement(s);
            }

            public void setFont(Font font) {
            }

            public void setColor(int rgb) {
            }

            public void setClip(int x, int y, int width, int height) {
            }

            public void fillRect(int x, int y, int width, int height) {
            }

            public void drawRegion(Image image, int x, int y, int w, int h, int transform, int tx, int ty, int anchor) {
            }
        });
        // Throws if paint drew no string.
        return (String) drawn.lastElement();
    }
}
