package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ColorRect extends Drawable {
	public int markerX;
	public int markerY;
	private int width;
	private int height;
	public int color;
	public int frameDelay;

	/**
	 * Placed at 10000,10000 with zero size, which keeps it off-screen until it is positioned.
	 */
	public ColorRect() {
		this.color = 0;
		this.x = 10000;
		this.y = 10000;
	}

	public ColorRect(final int x, final int y, final int width, final int height) {
		this.color = 0;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void draw(final Graphics g) {
		g.setColor(this.color);
		g.fillRect(this.x, this.y, this.width, this.height);
	}
}
