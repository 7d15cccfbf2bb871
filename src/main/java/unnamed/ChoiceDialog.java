/*
 * Shows a popup near the bottom of the screen with a wrapped message and either one command label
 * or a cycling list of MenuItem options. show() stores the message, lays it out and, when given a
 * list, copies the selected option's action into the shared command; moveSelection keeps that
 * action in sync. render draws the panel, an optional busy spinner and the current label, and
 * update handles keys and taps before delegating to Popup.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;

public final class ChoiceDialog extends Popup {

	private String[] wrappedLines;
	private String message = "";
	/**
	 * show(null) empties this Vector, which after an earlier show with a list is the caller's own
	 * Vector.
	 */
	private Vector options = new Vector();
	private int selectedIndex = 0;
	private int dialogWidth;
	private int dialogHeight;
	private int dialogX;
	public boolean busy = false;
	private int animFrame = 0;
	private int optionCount = 0;
	public static Sprite busySprite;

	public final void show(final String message, final MenuItem command, final Vector vector) {
		this.message = message;
		this.layout();
		this.command = command;
		this.selectedIndex = 0;
		if (vector != null) {
			this.options = vector;
			// With a list, command must be non-null and the list non-empty; the command's action
			// starts as the first option's.
			command.action = ((MenuItem) vector.elementAt(this.selectedIndex)).action;
		} else {
			this.options.removeAllElements();
		}
		this.optionCount = this.options.size();
		this.animFrame = 0;
	}

	public final void layout() {
		// Width is the screen width minus 80, or minus 40 below 200 px, or minus 20 at 128 px or
		// less; a 176 px screen gives 136.
		this.dialogWidth = AppInfo.screenWidth - 80;
		if (AppInfo.screenWidth < 200) {
			this.dialogWidth = AppInfo.screenWidth - 40;
			if (AppInfo.screenWidth <= 128) {
				this.dialogWidth = AppInfo.screenWidth - 20;
			}
		}
		this.wrappedLines = Text.font.splitLines(this.message, this.dialogWidth - 16);
		// 15 px per line plus 20, with a floor of 55: two lines give 50, which is raised to 55.
		this.dialogHeight = this.wrappedLines.length * 15 + 20;
		if (this.dialogHeight < 55) {
			this.dialogHeight = 55;
		}
		this.dialogX = AppInfo.centerX - this.dialogWidth / 2;
	}

	public final void render(final Graphics g) {
		int n = 0;
		// n reserves 12 px for a command row or 8 for the spinner. Half of it is added to the
		// panel height, and all of it is subtracted from the text position.
		if (this.command != null) {
			n = 12;
		} else if (this.busy) {
			n = 8;
		}
		DialogBox.drawPanel(g, this.dialogX, AppInfo.screenHeight - 10 - this.dialogHeight - n / 2, this.dialogWidth, this.dialogHeight + n / 2, DialogBox.palette[0], DialogBox.palette[1], 0);
		if (this.command != null) {
			g.setColor(15530985);
			g.fillRect(this.dialogX + 1, AppInfo.screenHeight - 35, this.dialogWidth - 2, 16);
		}
		if (this.busy) {
			if (this.animFrame >= 8) {
				this.animFrame = 0;
			}
			// The spinner loops through frames 0..7, one per render.
			ChoiceDialog.busySprite.drawFrame(this.animFrame++, AppInfo.centerX, AppInfo.screenHeight - 26, 0, 3, g);
		}
		if (this.optionCount > 0) {
			final MenuItem menuItem = (MenuItem) this.options.elementAt(this.selectedIndex);
			Text.font.drawString(g, menuItem.label, AppInfo.centerX, AppInfo.screenHeight - 34, 2);
			if (this.optionCount > 1) {
				final int a = Text.font.getWidth(menuItem.label);
				DialogBox.drawArrows(g, 0, AppInfo.centerX - a / 2 - 11, AppInfo.screenHeight - 30, a + 17);
			}
		} else if (this.command != null) {
			Text.font.drawString(g, this.command.label, AppInfo.centerX, AppInfo.screenHeight - 34, 2);
		}
		// Lines are spaced 12 px and centred around the dialog's middle, shifted up by n.
		for (int i = 0; i < this.wrappedLines.length; ++i) {
			Text.smallFont.drawString(g, this.wrappedLines[i], AppInfo.centerX, AppInfo.screenHeight - 13 - this.dialogHeight / 2 - this.wrappedLines.length * 6 + i * 12 - n, 2);
		}
	}

	private void moveSelection(final int n) {
		if (this.optionCount > 0) {
			this.selectedIndex += n;
			if (this.selectedIndex < 0) {
				this.selectedIndex = this.optionCount - 1;
			}
			if (this.selectedIndex >= this.optionCount) {
				this.selectedIndex = 0;
			}
			// The index wraps both ways (index 0 stepped by -1 over 3 options becomes 2), and
			// command.action is rebound to the new option.
			this.command.action = ((MenuItem) this.options.elementAt(this.selectedIndex)).action;
		}
	}

	@Override
	public final void update() {
		if (AppInfo.keyPressed[4]) {
			AppInfo.keyPressed[4] = false;
			this.moveSelection(-1);
		} else if (AppInfo.keyPressed[6]) {
			AppInfo.keyPressed[6] = false;
			this.moveSelection(1);
		}
		// A tap on the centred label area (label width plus 17) performs the command. A tap
		// elsewhere in that row, left or right of it, steps the selection.
		if (AppInfo.pointerPressed) {
			int n2 = 0;
			if (this.options != null && this.options.size() > 0) {
				final MenuItem menuItem = (MenuItem) this.options.elementAt(this.selectedIndex);
				n2 = Text.font.getWidth(menuItem.label) + 17;
			} else if (this.command != null) {
				n2 = Text.font.getWidth(this.command.label) + 17;
			}
			if (this.command != null && AppInfo.isPointerIn(AppInfo.centerX - n2 / 2, AppInfo.screenHeight - 36, n2, 20)) {
				this.command.action.perform();
			} else if (AppInfo.isPointerIn(this.dialogX, AppInfo.screenHeight - 38, this.dialogWidth, 20)) {
				final int n3 = AppInfo.centerX - AppInfo.pointerX;
				if (n3 > n2 / 2) {
					this.moveSelection(-1);
				} else if (n3 < -n2 / 2) {
					this.moveSelection(1);
				}
			}
		}
		super.update();
	}

	static {
		// The busy sprite is cut into 16x16 frames when the class is first loaded.
		ResourceArchive.openArchive("/effect.av");
		ChoiceDialog.busySprite = new Sprite(ResourceArchive.loadImage("busy"), 16, 16);
		ResourceArchive.closeArchive();
	}
}
