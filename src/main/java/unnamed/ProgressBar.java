/*
 * Draws a 4-pixel-wide vertical scroll indicator through one shared instance from getInstance.
 * reset takes the view height, the content height and a position within the scrollable range, then
 * sizes the thumb as the view's share of the content. setValue recomputes the thumb offset for a
 * new position. draw fills the thumb only while the bar is enabled and marked dirty.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ProgressBar
{
	private static boolean disabled = false;
	private static ProgressBar instance = null;
	private int range = 0;
	private int percent = 100;
	private int current;
	private int scale;
	private static boolean dirty = false;
	private int fillOffset;

	public static ProgressBar getInstance()
	{
		if (instance == null)
		{
			instance = new ProgressBar();
		}
		return instance;
	}

	/**
	 * Example: reset(100, 400, 150) gives percent 25, range 300, scale 50, h2 75 and fillOffset
	 * 37, so draw fills 23 rows starting at y 38.
	 */
	public final void reset(int y0, int y1, int height)
	{
		current = y0;
		percent = 100;
		range = y1 - y0;

		if (y1 > y0)
		{
			percent = (y0 * 100) / y1;
			if (percent < 2)
			{
				percent = 2;
			}

			scale = (height * 100) / range;

			int h2 = y0 - ((percent * y0) / 100);
			fillOffset = (scale * h2) / 100;
		}

		// Content (y1) shorter than the view (y0) draws no bar.
		disabled = y1 < y0;
		dirty = true;
	}

	public final void setValue(int y0, int y1)
	{
		if (disabled || range == 0)
		{
			return;
		}

		if (y1 < 0)
		{
			y1 = 0;
		}
		scale = (y0 * 100) / range;
		int h2 = current - ((percent * current) / 100);
		fillOffset = (scale * h2) / 100;

		if (fillOffset > (current - 3))
		{
			fillOffset = current - 3;
		}

		if (y0 != y1)
		{
			dirty = true;
		}
		else
		{
			dirty = false;
		}
	}

	public final void draw(Graphics g, int x)
	{
		if (disabled || !dirty)
		{
			return;
		}

		// hinh chu nhat tiến trinh
		g.setClip(x, 0, 4, current);
		g.setColor(0x005ea09b);
		g.fillRect(x, 1 + fillOffset, 4, (current * percent) / 100 - 2);
	}
}
