package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The fishing record of a player, the one cell of the shop's "Thông tin" page.
 */
final class PlayerInfoItem extends MenuItem {
    private final MenuPanel player;
    private final int level, percent, fish, rank;

    PlayerInfoItem(String label, Action action, MenuPanel player, int level, int percent, int fish, int rank) {
        super(label, action);
        this.player = player;
        this.level = level;
        this.percent = percent;
        this.fish = fish;
        this.rank = rank;
    }

    public final void paint(Graphics g, int x, int y) {
        this.player.paint(g, 60, 40, false);
        Text.labelFont.drawString(g, "Tên: " + this.player.name, 0, 45, 0);
        // levelLabels[3] prefixes the line, then the level and the percent.
        Text.labelFont.drawString(g, TextLabels.levelLabels[3] + this.level + " + " + this.percent + "%", 0, 60, 0);
        Text.labelFont.drawString(g, "Số cá đã câu: " + this.fish, 0, 75, 0);
        Text.labelFont.drawString(g, "Hạng: " + this.rank, 0, 90, 0);
    }
}
