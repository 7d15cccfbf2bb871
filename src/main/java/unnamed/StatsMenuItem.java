/*
 * Menu entry that ignores its x and y and draws six labelled progress bars for a PlayerStats. It
 * passes fixed positions 10 to 95, 17 apart, to ChatScreen.drawProgressBar.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class StatsMenuItem extends MenuItem {
	private final PlayerStats stats;

	StatsMenuItem(String label, Action action, PlayerStats stats) {
		super(label, action);
		this.stats = stats;
	}

	public final void paint(Graphics graphics, int x, int y) {
		// The first label has the level number appended; the others are plain labels from
		// TextLabels.statLabels.
		ChatScreen.drawProgressBar(graphics, new StringBuffer(String.valueOf(TextLabels.statLabels[0])).append(stats.level).toString(), 10, stats.experience);
		ChatScreen.drawProgressBar(graphics, TextLabels.statLabels[1], 27, stats.health);
		ChatScreen.drawProgressBar(graphics, TextLabels.statLabels[2], 44, stats.aggression);
		ChatScreen.drawProgressBar(graphics, TextLabels.statLabels[3], 61, stats.charm);
		ChatScreen.drawProgressBar(graphics, TextLabels.statLabels[4], 78, stats.happiness);
		ChatScreen.drawProgressBar(graphics, TextLabels.statLabels[5], 95, stats.satiety);
	}
}
