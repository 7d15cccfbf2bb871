/*
 * Fills a solid rectangle of color at posX/posY; the no-argument constructor places it at
 * 10000,10000 with zero width and height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ColorRect extends Drawable {
	public int markerX;
	public int markerY;
	private int width;
	private int height;
	public int color;
	public int frameDelay;

	public ColorRect() {
		this.color = 0;
		this.posX = 10000;
		this.posY = 10000;
	}

	public ColorRect(final int x, final int y, final int width, final int height) {
		this.color = 0;
		this.posX = x;
		this.posY = y;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void paint(final Graphics g) {
		g.setColor(this.color);
		g.fillRect(this.posX, this.posY, this.width, this.height);
	}
}
