/*
 * Base for positioned objects; update and paint do nothing unless overridden.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Drawable {
	public int posX;
	public int posY;

	public void update() {
	}

	public void paint(Graphics g) {
	}
}
