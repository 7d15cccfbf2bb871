/*
 * A menu entry that paints a player's profile card in place of a label: the panel itself, the
 * name, two level lines and the balances. When the panel's id matches the local player, the first
 * level line uses GameMidlet.stats instead of the panel's own fields. The gold amount is appended
 * to the main balance line, and the farm balance gets a line of its own, each only when its value
 * is not -1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;
import main.GameMidlet;

final class ProfileInfoItem extends MenuItem {
	private final MenuPanel player;

	ProfileInfoItem(String label, Action action, MenuPanel player) {
		super(label, action);
		this.player = player;
	}

	public final void paint(Graphics g, int x, int y) {
		MenuPanel p = this.player;

		p.paint(g, 60, 40, false);
		Text.labelFont.drawString(g, "Tên: " + this.player.name, 0, 45, 0);
		if(this.player.id == GameMidlet.player.id) {
			Text.labelFont.drawString(g, TextLabels.levelLabels[0] + GameMidlet.stats.level + " + " + GameMidlet.stats.experience + "%", 0, 60, 0);
		} else {
			Text.labelFont.drawString(g, TextLabels.levelLabels[0] + this.player.level + " + " + this.player.levelPercent + "%", 0, 60, 0);
		}

		Text.labelFont.drawString(g, TextLabels.levelLabels[1] + this.player.farmLevel + " + " + this.player.farmLevelPercent + "%", 0, 75, 0);
		String text = "TK Chính: " + AppInfo.formatMoney(this.player.getMoney());
		if(this.player.balances[2] != -1) {
			text = String.valueOf(text) + " - " + AppInfo.formatMoney(this.player.balances[2]) + "lượng";
		}

		int width = Text.normalFont.getWidth(text);
		if(width > 135) {
			// Scroll the balance line when it is wider than the panel
			ChatScreen.origin = AppInfo.scroll(ChatScreen.origin, width - 130);
		}

		// Draws at the shared ChatScreen.origin start, which stays put while the line fits and
		// slides once it is scrolled.
		Text.labelFont.drawString(g, text, ChatScreen.origin.start, 90, 0);
		if(this.player.balances[1] != -1) {
			String farmLine = "TK Nông trại: " + AppInfo.formatMoney(this.player.balances[1]);
			Text.labelFont.drawString(g, farmLine, 0, 105, 0);
		}

	}
}
