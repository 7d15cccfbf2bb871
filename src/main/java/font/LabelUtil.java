package font;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.Text;

/**
 * Labels drawn over the map, and the splitting of saved quick-chat text into lines.
 */
public final class LabelUtil {

    /**
     * White text with a dark outline, readable on any ground.
     */
    public static void drawLabel(Graphics g, String text, int x, int y, int align) {
        // Eight copies offset by one pixel in each direction make the outline. The centre is drawn
        // last, in the other font, on top.
        for (int dx = -1; dx <= 1; ++dx) {
            for (int dy = -1; dy <= 1; ++dy) {
                if (dx != 0 || dy != 0) {
                    Text.nameFont.drawString(g, text, x + dx, y + dy, align);
                }
            }
        }
        Text.digits.drawString(g, text, x, y, align);
    }

    /**
     * Splits at each separator and at each line end (the built-in texts, the intro and the English
     * quiz, are written in lines), and cuts a piece longer than length into pieces of that length.
     * Empty pieces are left out.
     */
    public static String[] splitLines(String text, String separator, int length) {
        Vector lines = new Vector();
        int start = 0;
        // start can equal the text length. A text ending in a separator or line end then yields an
        // empty last piece, which is dropped.
        while (start <= text.length()) {
            // An empty separator would match at every position, so then only line ends split the
            // text.
            int end = separator.length() == 0 ? -1 : text.indexOf(separator, start);
            int next = end + separator.length();
            int newline = text.indexOf('\n', start);
            if (newline >= 0 && (end < 0 || newline < end)) {
                end = newline;
                next = end + 1;
            } else if (end < 0) {
                end = text.length();
                next = end + 1;
            }
            String piece = text.substring(start, end).trim();
            // A length of zero or less turns cutting off. With length 3, "abcdefg" gives "abc",
            // "def", "g".
            while (piece.length() > length && length > 0) {
                lines.addElement(piece.substring(0, length));
                piece = piece.substring(length);
            }
            if (piece.length() > 0) {
                lines.addElement(piece);
            }
            start = next;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
