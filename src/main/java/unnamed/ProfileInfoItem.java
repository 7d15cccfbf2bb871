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

		p.paintAvatar(g, 60, 40, false);
		Fonts.label.drawString(g, "Tên: " + this.player.name, 0, 45, 0);
		if(this.player.id == GameMidlet.player.id) {
			Fonts.label.drawString(g, TextLabels.settingLabels[0] + GameMidlet.stats.value + " + " + GameMidlet.stats.percent + "%", 0, 60, 0);
		} else {
			Fonts.label.drawString(g, TextLabels.settingLabels[1] + this.player.firstStat + " + " + this.player.firstStatPercent + "%", 0, 60, 0);
		}

		Fonts.label.drawString(g, TextLabels.settingLabels[1] + this.player.secondStat + " + " + this.player.secondStatPercent + "%", 0, 75, 0);
		String text = "TK Chính: " + AppInfo.formatNumber(this.player.getBalance());
		if(this.player.balances[2] != -1) {
			text = String.valueOf(text) + " - " + AppInfo.formatNumber(this.player.balances[2]) + "lượng";
		}

		int width = Fonts.normal.getWidth(text);
		if(width > 135) {
			// Scroll the balance line when it is wider than the panel
			ChatScreen.origin = AppInfo.scroll(ChatScreen.origin, width - 130);
		}

		Fonts.label.drawString(g, text, ChatScreen.origin.x, 90, 0);
		if(this.player.balances[1] != -1) {
			String farmLine = "TK Nông trại: " + AppInfo.formatNumber(this.player.balances[1]);
			Fonts.label.drawString(g, farmLine, 0, 105, 0);
		}

	}
}
