package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;

/**
 * The information entries the server sends (title, text, extra), one after another; up and down
 * scroll by a line, "Đóng" goes back to the screen it was opened from.
 */
final class InfoListScreen extends BaseScreen implements Action {
    private static InfoListScreen instance;
    private BaseScreen parent;
    private String[] lines;

    static InfoListScreen getInstance() {
        if (instance == null) {
            instance = new InfoListScreen();
        }
        return instance;
    }

    private InfoListScreen() {
        rightCommand = new MenuItem("Đóng", this);
    }

    /**
     * Wraps each entry as "label: detail extra" to the screen width less 20, which leaves 10 on
     * each side to match the x of 10 in paint. Every call starts again at the top line.
     */
    final void setEntries(Vector entries) {
        Vector all = new Vector();
        for (int i = 0; i < entries.size(); ++i) {
            ItemData entry = (ItemData) entries.elementAt(i);
            String[] text = Text.normalFont.splitLines(entry.label + ": " + entry.detail + " " + entry.extra, AppInfo.screenWidth - 20);
            for (int j = 0; j < text.length; ++j) {
                all.addElement(text[j]);
            }
        }
        this.lines = new String[all.size()];
        all.copyInto(this.lines);
        // state holds the first visible line here.
        state = 0;
    }

    final void show(BaseScreen parent) {
        this.parent = parent;
        super.show();
    }

    /**
     * Needs show(parent) to have run first, so that parent is set.
     */
    public final void perform() {
        this.parent.show();
    }

    public final void update() {
    }

    public final void handleInput() {
        // Keys 2 and 8 scroll by one line and keep state within 0..lines.length - 1. On an empty
        // list state stays 0.
        if (AppInfo.keyPressed[2] && state > 0) {
            --state;
        }
        if (AppInfo.keyPressed[8] && state < this.lines.length - 1) {
            ++state;
        }
        super.handleInput();
    }

    public final void paint(Graphics g) {
        drawBackground(g);
        // Lines from state on go down from y 10, one font height apart.
        for (int i = state; i < this.lines.length; ++i) {
            Text.normalFont.drawString(g, this.lines[i], 10, 10 + (i - state) * Text.normalFont.getHeight(), 0);
        }
        super.paint(g);
    }
}
