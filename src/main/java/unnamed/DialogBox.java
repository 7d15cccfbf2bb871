/*
 * Provides shared drawing for rounded panels and a singleton tabbed box. open() sizes the box,
 * centres it through layout and measures the title; select() changes the title, the active tab and
 * the scroll window. render draws the tabs on each side of the active one, then the inner panel
 * and the title over the active tab. setValue gives non-selected tabs a colour that flashes on
 * per-tab timers. The static block loads the corner and arrow sprites that every helper shares.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;

public final class DialogBox {

	private static Sprite roundSprite;
	public static Sprite sideArrowSprite;
	public static Sprite arrowSprite;

	public static DialogBox instance;
	/**
	 * Counts 0..14 across all drawArrows calls, so arrows drawn in the same frame share one phase.
	 */
	private static int arrowPhase = 0;
	/**
	 * Used as fill/edge pairs: panels take entries 0 and 1 or 2 and 3, and a tab with value v
	 * takes 2 + v/2 and 3 + v/2.
	 */
	public static int[] palette = { 0x5EA09B, 0x244B52, 0x84D6CC, 0x29736B, 0xFED900, 0x6B7600, };

	private int left;
	private int top;
	private int width;
	private int height;
	/**
	 * Tab width is the title width plus 10, at least 40; select() can widen it but never narrows
	 * it.
	 */
	private int textWidth;
	private String text;
	private int maxItems;
	private int scrollOffset = 0;
	public int selected;
	/**
	 * Number of tabs that fit, (width - textWidth) / 10, since each tab is offset 10 px from the
	 * previous one.
	 */
	private int visibleCount;
	private int[] values;
	private int[] timers;

	public static DialogBox getInstance() {
		if (DialogBox.instance == null) {
			DialogBox.instance = new DialogBox();
		}
		return DialogBox.instance;
	}

	public void open(final String text, final int width, final int height, final int maxItems) {

		this.text = text;
		this.width = width;
		this.height = height;
		this.maxItems = maxItems;
		this.textWidth = Text.font.getWidth(text);
		this.textWidth += 10;
		if (this.textWidth < 40) {
			this.textWidth = 40;
		}
		this.layout();
		this.selected = 0;
		this.values = new int[this.maxItems];
		this.timers = new int[this.maxItems];
		for (int i = 0; i < this.maxItems; i++) {
			this.values[i] = 0;
		}
		// For example, width 110 with a title 60 px wide gives textWidth 70 and visibleCount 4.
		this.visibleCount = (this.width - this.textWidth) / 10;
		this.scrollOffset = 0;
	}

	public void layout() {
		this.left = AppInfo.centerX - this.width / 2;
		this.top = AppInfo.centerY - this.height / 2;
	}

	public void setValue(final int value, final int n2) {
		// The selected tab never takes a value. The timer restarts from GameUtil.randomModulo(20),
		// so tabs need not flash in step.
		if (n2 != this.selected) {
			this.values[n2] = value;
			this.timers[n2] = GameUtil.randomModulo(20);
		}
	}

	public void select(final String text, final int selected) {
		// The length check guards calls made before the arrays exist or with an index past them.
		if (this.values != null && selected < this.values.length) {
			this.values[selected] = 0;
		}
		this.text = text;
		final int i = Text.font.getWidth(this.text);
		if (i + 10 > this.textWidth) {
			this.textWidth = i + 10;
			this.visibleCount = (this.width - this.textWidth) / 10;
		}
		this.selected = selected;
		// Keeps the selection inside the window: with visibleCount 4 and selected 5, scrollOffset
		// becomes 2, showing tabs 2..5.
		if (this.selected >= this.visibleCount && this.visibleCount > 0) {
			this.scrollOffset = this.selected - (this.visibleCount - 1);
		}
		if (this.selected < this.scrollOffset) {
			this.scrollOffset = this.selected;
		}
	}

	public void setItemCount(final int n) {
		this.values = new int[n];
		this.timers = new int[n];
		this.maxItems = n;
	}

	public void render(final Graphics g) {
		int i = 0;
		int j = 0;
		// Resets translation and clip so the box draws in absolute screen coordinates, whatever
		// the caller left set.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, AppInfo.screenWidth, AppInfo.screenHeight);
		DialogBox.drawPanel(g, this.left, this.top, this.width, this.height, DialogBox.palette[0], DialogBox.palette[1], 0);
		// Tabs left of the selection. Each timer cycles 0..20 and the value shows only while the
		// timer is at most 5, which makes the tab flash.
		for (i = this.scrollOffset; i < this.selected; i++) {
			final int[] array = this.timers;
			final int n = i;
			++array[n];
			if (this.timers[i] > 20) {
				this.timers[i] = 0;
			}
			int j2 = this.values[i];
			if (this.timers[i] > 5) {
				j2 = 0;
			}
			j = i - this.scrollOffset;
			DialogBox.roundSprite.drawFrame(j2 + 4, this.left + 3 + j * 10, this.top + 3, 0, g);
			g.setColor(DialogBox.palette[2 + j2 / 2]);
			g.fillRect(this.left + 11 + j * 10, this.top + 3, this.textWidth - 16, 8);
			g.fillRect(this.left + 3 + j * 10, this.top + 11, this.textWidth - 1, 10);
			g.setColor(DialogBox.palette[3 + j2 / 2]);
			g.fillRect(this.left + 11 + j * 10, this.top + 3, this.textWidth - 16, 1);
			g.fillRect(this.left + 3 + j * 10, this.top + 11, 1, this.top + 11);
			g.fillRect(this.left + 2 + this.textWidth + j * 10, this.top + 11, 1, this.top + 11);
		}
		// The last drawn tab is maxItems - 1, or scrollOffset + visibleCount - 1 once maxItems
		// reaches visibleCount. Drawing right to left leaves lower-numbered tabs on top.
		i = this.maxItems;
		if (i >= this.visibleCount) {
			i = this.visibleCount + this.scrollOffset;
		}
		for (i = i - 1;
		     i >= this.selected; i--) {
			final int[] array2 = this.timers;
			final int n2 = i;
			++array2[n2];
			if (this.timers[i] > 20) {
				this.timers[i] = 0;
			}
			int k2 = this.values[i];
			if (this.timers[i] > 5) {
				k2 = 0;
			}
			j = i - this.scrollOffset;
			// Only the selected tab gets its left corner in this loop.
			if (i == this.selected) {
				DialogBox.roundSprite.drawFrame(k2 + 4, this.left + 3 + j * 10, this.top + 3, 0, g);
			}
			DialogBox.roundSprite.drawFrame(k2 + 5, this.left + 3 + this.textWidth - 8 + j * 10, this.top + 3, 0, g);
			g.setColor(DialogBox.palette[2 + k2 / 2]);
			g.fillRect(this.left + 11 + j * 10, this.top + 3, this.textWidth - 16, 8);
			g.fillRect(this.left + 3 + j * 10, this.top + 11, this.textWidth - 1, 7);
			g.setColor(DialogBox.palette[3 + k2 / 2]);
			g.fillRect(this.left + 11 + j * 10, this.top + 3, this.textWidth - 16, 1);
			g.fillRect(this.left + 3 + j * 10, this.top + 11, 1, this.top + 11);
			g.fillRect(this.left + 2 + this.textWidth + j * 10, this.top + 11, 1, this.top + 11);
		}
		// The inner panel covers the lower tab edges, then the fill below reconnects the active
		// tab to it.
		drawPanel(g, this.left + 3, this.top + 18, this.width - 6, this.height - 21, DialogBox.palette[2], DialogBox.palette[3], 1);
		g.setColor(DialogBox.palette[2]);
		g.fillRect(this.left + 4 + (this.selected - this.scrollOffset) * 10, this.top + 14, this.textWidth - 2, 10);
		Text.font.drawString(g, this.text, this.left + 3 + this.textWidth / 2 + (this.selected - this.scrollOffset) * 10, this.top + 3 + 10 - 7, 2);
	}

	public static void drawBox(final Graphics g, final int n, final int n2, final int n3, final int n4) {
		DialogBox.drawPanel(g, n, n2, n3, n4, DialogBox.palette[0], DialogBox.palette[1], 0);
		DialogBox.drawPanel(g, n + 3, n2 + 3, n3 - 6, n4 - 6, DialogBox.palette[2], DialogBox.palette[3], 1);
	}

	public static void fillBox(final Graphics g, final int n, final int n2, final int n3, final int n4) {
		g.setColor(14279153);
		g.fillRect(n, n2, n3, n4);
	}

	/**
	 * Draws frame n left and mirrored right of a span n4 wide starting at n2, each pushed outward
	 * by arrowPhase / 5, i.e. 0..2 px.
	 */
	public static void drawArrows(final Graphics g, final int n, final int n2, final int n3, final int n4) {
		DialogBox.sideArrowSprite.drawFrame(n, n2 - DialogBox.arrowPhase / 5, n3, 0, g);
		DialogBox.sideArrowSprite.drawFrame(n, n2 + n4 + DialogBox.arrowPhase / 5, n3, 3, g);
		++DialogBox.arrowPhase;
		if (DialogBox.arrowPhase >= 15) {
			DialogBox.arrowPhase = 0;
		}
	}

	/**
	 * n, n2, n3, n4 are x, y, width and height; n5 is the fill and n6 the edge colour. Style n7
	 * selects corner frames 4*n7 to 4*n7+3. The 8x8 corners are drawn first, then the fills and
	 * then the 1-px edges between them.
	 */
	public static void drawPanel(final Graphics g, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7) {
		DialogBox.roundSprite.drawFrame(0 + (n7 << 2), n, n2, 0, g);
		DialogBox.roundSprite.drawFrame(1 + (n7 << 2), n + n3 - 8, n2, 0, g);
		DialogBox.roundSprite.drawFrame(2 + (n7 << 2), n, n2 + n4 - 8, 0, g);
		DialogBox.roundSprite.drawFrame(3 + (n7 << 2), n + n3 - 8, n2 + n4 - 8, 0, g);
		g.setColor(n5);
		g.fillRect(n + 8, n2, n3 - 16, 8);
		g.fillRect(n + 8, n2 + n4 - 8, n3 - 16, 7);
		g.fillRect(n, n2 + 8, n3, n4 - 16);
		g.setColor(n6);
		g.fillRect(n + 8, n2, n3 - 16, 1);
		g.fillRect(n + 8, n2 + n4 - 1, n3 - 16, 1);
		g.fillRect(n, n2 + 8, 1, n4 - 16);
		g.fillRect(n + n3 - 1, n2 + 8, 1, n4 - 16);
	}

	public static void drawSquare(final Graphics g, final int n, final int n2, final int n3) {
		g.setColor(DialogBox.palette[0]);
		g.fillRect(n, n2, n3, n3);
		g.setColor(DialogBox.palette[2]);
		g.drawRect(n, n2, n3, n3);
		g.setColor(12450472);
		g.drawRect(n + 1, n2 + 1, n3 - 2, n3 - 2);
		g.setColor(5738823);
		g.drawRect(n + 2, n2 + 2, n3 - 4, n3 - 4);
	}

	static {
		// All three sprites come from one archive, opened and closed around the loads.
		ResourceArchive.openArchive("/effect.av");
		DialogBox.arrowSprite = new Sprite(ResourceArchive.loadImage("arrowup"), 9, 6);
		DialogBox.roundSprite = new Sprite(ResourceArchive.loadImage("round"), 8, 8);
		DialogBox.sideArrowSprite = new Sprite(ResourceArchive.loadImage("ar2"), 4, 6);
		ResourceArchive.closeArchive();
	}
}
