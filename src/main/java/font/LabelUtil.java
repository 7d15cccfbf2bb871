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
     * Splits at each separator, and cuts a piece longer than length into pieces of that length.
     * Empty pieces are left out.
     */
    public static String[] splitLines(String text, String separator, int length) {
        Vector lines = new Vector();
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf(separator, start);
            if (end < 0) {
                end = text.length();
            }
            String piece = text.substring(start, end).trim();
            while (piece.length() > length && length > 0) {
                lines.addElement(piece.substring(0, length));
                piece = piece.substring(length);
            }
            if (piece.length() > 0) {
                lines.addElement(piece);
            }
            start = end + separator.length();
            if (separator.length() == 0) {
                break;
            }
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
