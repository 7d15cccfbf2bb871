package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;

/**
 * The background of a game at a table, kept in BaseScreen.offscreenImage: the table and each
 * seated player's name and money. It is drawn again when the players change.
 */
public final class TableBackground {
    private static TableBackground instance;
    public boolean needsUpdate;

    public static TableBackground getInstance() {
        if (instance == null) {
            instance = new TableBackground();
        }
        return instance;
    }

    /** Writes the players onto the table image made by BaseScreen.createTransitionImage. */
    public static void update() {
        // The offscreen image must already exist; paint creates it before calling this.
        Graphics g = BaseScreen.offscreenImage.getGraphics();
        for (int i = 0; i < Config.players.size(); ++i) {
            MenuPanel p = (MenuPanel) Config.players.elementAt(i);
            // Entries with id -1 get no label.
            if (p.id != -1) {
                int[] pos = TableGame.seatPosition(i);
                Text.boldFont.drawString(g, p.name, pos[0], pos[1], pos[2]);
                // The money line sits one bar height less 4 px below the name.
                Text.digits.drawString(g, AppInfo.formatMoney(p.getMoney()) + "$", pos[0], pos[1] + BaseScreen.bottomBarHeight - 4, pos[2]);
            }
        }
        getInstance().needsUpdate = false;
    }

    static void paint(Graphics g) {
        // Rebuilt when flagged or when no offscreen image exists yet; update clears the flag
        // afterwards.
        if (getInstance().needsUpdate || BaseScreen.offscreenImage == null) {
            BaseScreen.createTransitionImage();
            update();
        }
        g.drawImage(BaseScreen.offscreenImage, 0, 0, 0);
    }
}
