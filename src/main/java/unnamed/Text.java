package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The program's fonts, each a phone font with its colour, and the shared text helpers. Alignment
 * 0 is left, 1 right and 2 centred on x; y is the top of the line.
 */
public final class Text {
    public static Text font;
    public static Text boldFont;
    public static Text buttonFont;
    public static Text infoFont;
    public static Text labelFont;
    public static Text nameFont;
    public static Text normalFont;
    public static Text smallFont;
    public static Text regular;
    public static Text textFont;
    public static Text digits;
    public static Sprite fishSheet;
    public static Sprite baitSheet;

    private final Font face;
    private final int color;

    /**
     * Every font uses the system face; only style, size and colour differ.
     */
    private Text(int style, int size, int color) {
        this.face = Font.getFont(Font.FACE_SYSTEM, style, size);
        this.color = color;
    }

    /**
     * Made once at start, before any screen measures text.
     */
    public static void init() {
        // Several fonts share the same settings but stay separate objects.
        font = new Text(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x000000);
        boldFont = new Text(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFFFFF);
        buttonFont = new Text(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFFFFF);
        infoFont = new Text(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x3A3A3A);
        labelFont = new Text(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x000000);
        nameFont = new Text(Font.STYLE_BOLD, Font.SIZE_SMALL, 0x000000);
        normalFont = new Text(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x000000);
        smallFont = new Text(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x000000);
        regular = new Text(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x000000);
        textFont = new Text(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x000000);
        digits = new Text(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFFFFF);
    }

    public final void drawString(Graphics g, String s, int x, int y, int align) {
        // Any alignment other than 1 or 2 draws left-aligned.
        int anchor = Graphics.TOP | (align == 1 ? Graphics.RIGHT : align == 2 ? Graphics.HCENTER : Graphics.LEFT);
        // Font and colour are set on every call, so callers need not restore them.
        g.setFont(this.face);
        g.setColor(this.color);
        g.drawString(s, x, y, anchor);
    }

    public final int getWidth(String s) {
        return this.face.stringWidth(s);
    }

    public final int getHeight() {
        return this.face.getHeight();
    }

    /**
     * Breaks the text at spaces into lines no wider than width; a word wider than that stands on
     * a line of its own.
     */
    public final String[] splitLines(String s, int width) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int start = 0;
        // The <= lets the text after the last space be read; start then passes the length and the
        // loop ends. Two spaces in a row give an empty word.
        while (start <= s.length()) {
            int end = s.indexOf(' ', start);
            if (end < 0) {
                end = s.length();
            }
            String word = s.substring(start, end);
            // The first word on a line is always placed, which is why an over-wide word gets a
            // line of its own.
            if (line.length() > 0 && getWidth(line.toString() + " " + word) > width) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
            start = end + 1;
        }
        // The last line is always added, so an empty string gives one empty line.
        lines.addElement(line.toString());
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * from must not be empty, or indexOf keeps matching at the same place and the loop never ends.
     * replace("a-b-c", "-", "+") gives "a+b+c".
     */
    public static String replace(String s, String from, String to) {
        StringBuffer out = new StringBuffer();
        int start = 0;
        int at;
        while ((at = s.indexOf(from, start)) >= 0) {
            out.append(s.substring(start, at)).append(to);
            // The search resumes after the match, so inserted text is never scanned again.
            start = at + from.length();
        }
        return out.append(s.substring(start)).toString();
    }
}
