/*
 * Shows a singleton modal dialog over the calling screen, with two pages: a list page, and an
 * account page with the player's name and balances. On map 25 the list page shows two transfer
 * options (mode 1); elsewhere it lists the titles of the TextRecords given to setItems (mode 0).
 * update ticks the calling screen, scrolls a too-wide selected row sideways and picks the soft
 * commands. paint draws the caller, then the dialog, then the clipped and vertically scrolled
 * page. update reads items.elementAt(state) in both modes, so setItems must first supply an entry
 * at the selected index.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;
import main.GameMidlet;

public final class AccountScreen extends BaseScreen {
	private static AccountScreen instance;
	/**
	 * TextRecord entries for the list page, set by setItems.
	 */
	Vector items;
	/**
	 * 1 on map 25 (transfer options), 0 otherwise; fixed in show.
	 */
	public int mode;
	/**
	 * 0 for the list page, 1 for the account page; flipped by switchMode.
	 */
	private int menuState;
	/**
	 * Sideways marquee offset of the selected row; update keeps it between about -(width - 118)
	 * and 1.
	 */
	private int scrollOffset;
	private int scrollDirection;
	/**
	 * Held so update can put the left command back after the account page clears it; the center
	 * command shares the same BuyCreditAction.
	 */
	private MenuItem leftCommand2;
	private MenuItem rightCommand2;
	BaseScreen previous;

	public static AccountScreen getInstance() {
		if(instance == null) {
			instance = new AccountScreen();
		}

		return instance;
	}

	public final void show(BaseScreen caller) {
		String title;
		if(WorldMap.currentMap == 25) {
			this.mode = 1;
			title = TextLabels.bankOptions[1];
		} else {
			title = TextLabels.bankOptions[0];
			this.mode = 0;
		}

		this.menuState = 0;
		state = 0;
		this.previous = caller;
		DialogBox.getInstance().open(title, 140, 120, 2);
		super.show();
	}

	public final void setState(int val) {
		// Picking the row that is already selected fires the center command, so a second tap
		// confirms. The null check matters because update clears centerCommand away from map 25.
		if(state == val && centerCommand != null) {
			centerCommand.action.perform();
		}

		super.setState(val);
	}

	public AccountScreen() {
		this.scrollOffset = 0;
		this.scrollDirection = -1;
		BuyCreditAction buyAction = new BuyCreditAction(this);
		this.leftCommand2 = new MenuItem("Nạp tiền", buyAction);
		leftCommand = this.leftCommand2;
		this.rightCommand2 = new MenuItem("", buyAction);
		centerCommand = this.rightCommand2;
		rightCommand = new MenuItem("Đóng", new CloseAccountAction(this));
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, AppInfo.screenWidth, AppInfo.screenHeight);
		if(this.previous != null) {
			this.previous.paint(g);
		}

		DialogBox.getInstance().render(g);
		// The content area sits below the dialog header, and the clip is given in these translated
		// coordinates.
		g.translate(0, bottomBarHeight + 13);
		g.setClip(AppInfo.centerX - 65, AppInfo.centerY - 69, 130, 90);
		// Shifts the content up by the list scroller's offset for vertical scrolling.
		g.translate(0, -ScrollState.offset);
		if(this.menuState == 1) {
			Text.labelFont.drawString(g, "Tên: " + GameMidlet.player.name, AppInfo.centerX - 60, AppInfo.centerY - 65, 0);
			Text.labelFont.drawString(g, "TK Chính: " + GameMidlet.player.getMoney(), AppInfo.centerX - 60, AppInfo.centerY - 50, 0);
			Text.labelFont.drawString(g, String.valueOf(GameMidlet.player.balances[2]) + "lượng", AppInfo.centerX - 12, AppInfo.centerY - 35, 0);
			// A farm balance of -1 hides this line.
			if(GameMidlet.player.balances[1] != -1) {
				String farmLine = "TK Nông trại: " + AppInfo.formatMoney(GameMidlet.player.balances[1]);
				Text.labelFont.drawString(g, farmLine, AppInfo.centerX - 60, AppInfo.centerY - 20, 0);
			}
		} else if(this.mode == 0) {
			this.drawList(g);
		} else {
			this.drawTransferOptions(g);
		}

		super.paint(g);
	}

	public final void setItems(Vector list) {
		this.items = list;
		int height = this.items.size() * 20;
		int count = this.items.size();
		// Only two transfer rows are drawn on map 25, so the scroll range is fixed at two 20 px
		// rows whatever the list size. Elsewhere, 5 records give a height of 100 inside a 90 px
		// viewport.
		if(WorldMap.currentMap == 25) {
			height = 40;
			count = 2;
		}

		AppInfo.listScroller.setup(AppInfo.centerX - 65, AppInfo.centerY - 69 + bottomBarHeight + 13, 130, 20, 130, height, 130, 90, count);
		this.scrollOffset = 0;
	}

	private void drawTransferOptions(Graphics g) {
		for(int i = 0; i < 2; ++i) {
			if(i == state) {
				DialogBox.fillBox(g, AppInfo.centerX - 65, i * 20 + AppInfo.centerY - 69, 132, 20);
			}

			// Only the selected row is shifted by the marquee offset.
			Text.normalFont.drawString(g, TextLabels.transferOptions[i], AppInfo.centerX - 60 + (state != i?0:this.scrollOffset), i * 20 + AppInfo.centerY - 66, 0);
		}

	}

	private void drawList(Graphics g) {
		int size = this.items.size();

		int i;
		// Bullets are drawn before the text clip is set, so they stay visible in the left 20 px.
		for(i = 0; i < size; ++i) {
			g.drawImage(ItemIcons.bullet, AppInfo.centerX - 60, i * 20 + AppInfo.centerY - 68, 0);
		}

		for(i = 0; i < size; ++i) {
			TextRecord record = (TextRecord)this.items.elementAt(i);
			// Narrows drawing to the text column right of the bullets; adding ScrollState.offset
			// cancels the earlier upward translate so the clip stays on screen.
			g.setClip(AppInfo.centerX - 65 + 20, ScrollState.offset + AppInfo.centerY - 69, 108, 90);
			if(i == state) {
				DialogBox.fillBox(g, AppInfo.centerX - 65, i * 20 + AppInfo.centerY - 71, 132, 20);
				Text.normalFont.drawString(g, record.title, AppInfo.centerX - 40 + this.scrollOffset, i * 20 + AppInfo.centerY - 68, 0);
			} else {
				Text.normalFont.drawString(g, record.title, AppInfo.centerX - 40, i * 20 + AppInfo.centerY - 68, 0);
			}
		}

	}

	public final void handleInput() {
		super.handleInput();
		if(AppInfo.keys[4] || AppInfo.keys[6]) {
			this.switchMode();
			AppInfo.keys[4] = AppInfo.keys[6] = false;
		}

		// Up and down move the selection over the rows, round from the last to the first.
		if(this.menuState == 0 && (AppInfo.keys[2] || AppInfo.keys[8])) {
			int count = this.mode == 0 ? this.items.size() : 2;
			// Adding count - 1 steps back without going negative: with 3 rows, up from row 0 gives
			// (0 + 2) % 3 = 2.
			state = (state + (AppInfo.keys[2] ? count - 1 : 1)) % count;
			AppInfo.keys[2] = AppInfo.keys[8] = false;
			AppInfo.listScroller.scrollTo(state);
		}

		if(AppInfo.pointerPressed && AppInfo.isPointerIn(0, AppInfo.centerY - 60, AppInfo.screenWidth, 20)) {
			// A tap in the header strip toggles the page only if it lands more than half the
			// padded label width from the label centre; a 60 px label needs a tap over 30 px away.
			int labelWidth = Text.normalFont.getWidth(TextLabels.bankOptions[this.menuState + 1]) + 10;
			int offset = AppInfo.pointerX - (AppInfo.centerX - 70 + 5 + this.menuState * 10 + labelWidth / 2);
			if(offset < -labelWidth / 2 || offset > labelWidth / 2) {
				this.switchMode();
			}
		}

	}

	private void switchMode() {
		String title;
		if(this.menuState == 0) {
			this.menuState = 1;
			// Entering the account page drops the left command; update keeps the side commands
			// cleared there and restores them on return.
			leftCommand = null;
			title = TextLabels.bankOptions[2];
		} else {
			if(this.mode == 1) {
				title = TextLabels.bankOptions[1];
			} else {
				title = TextLabels.bankOptions[0];
			}

			this.menuState = 0;
		}

		DialogBox.getInstance().select(title, this.menuState);
	}

	public final void update() {
		if(this.previous != null) {
			this.previous.update();
		}

		TextRecord record = (TextRecord)this.items.elementAt(state);
		int width;
		if(this.mode == 0) {
			width = Text.normalFont.getWidth(record.title);
		} else {
			width = Text.normalFont.getWidth(TextLabels.transferOptions[state]);
		}

		// Scroll long entries back and forth
		if(width > 128) {
			this.scrollOffset += this.scrollDirection;
			// With a 150 px row the offset moves left one pixel per update until it reaches -32,
			// then right until it passes 0, then left again.
			if(this.scrollOffset <= -(width - 118)) {
				this.scrollDirection = 1;
			}

			if(this.scrollOffset > 0) {
				this.scrollDirection = -1;
			}
		} else {
			this.scrollOffset = 0;
		}

		if(this.menuState == 0) {
			// On map 25 only the center (buy) command is offered; elsewhere only the left one.
			if(WorldMap.currentMap != 25) {
				leftCommand = this.leftCommand2;
				centerCommand = null;
			} else {
				leftCommand = null;
				centerCommand = this.rightCommand2;
			}
		} else {
			leftCommand = null;
			centerCommand = null;
		}

	}
}
