package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A labelled command: a soft key, a menu row or a dialog choice. Subclasses draw an icon in the
 * selector's wheel and strip, or a cell and its tooltip in the shop grid.
 */
public class MenuItem {
    public String label;
    public Action action;

    public MenuItem(String label, Action action) {
        this.label = label;
        this.action = action;
    }

    /**
     * Empty defaults, so a plain item draws nothing. Subclasses override drawIcon, paint and
     * update as they need.
     */
    public void drawIcon(Graphics g, int x, int y) {
    }

    public void paint(Graphics g, int x, int y) {
    }

    public void update() {
    }
}
