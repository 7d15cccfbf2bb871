/*
 * Steps offset by direction on each call, turning to -1 once offset exceeds 1 and to +1 once
 * |offset| exceeds range - n.
 */
package unnamed;

public final class Oscillator {
	public String name;
	public int range;
	private int direction = 1;
	public int offset = 0;

	public Oscillator(final String name, final int range) {
		this.name = name;
		this.range = range;
	}

	public final void step(final int n) {
		this.offset += this.direction;
		if (this.direction == -1 && Math.abs(this.offset) > this.range - n) {
			this.direction = -this.direction;
		}
		if (this.direction == 1 && this.offset > 1) {
			this.direction = -this.direction;
		}
	}
}
