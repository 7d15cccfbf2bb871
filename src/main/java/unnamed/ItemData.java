/*
 * Plain data holder: a Vector of entries, five strings and a kind code.
 */
package unnamed;

import java.util.Vector;

public final class ItemData
{
	public Vector entries;
	public String label;
	public String link;
	public String detail;
	public String summary;
	public String extra;
	public int kind;
}
