/*
 * A positioned cell identified by index and order. containsPoint tests a point against a cell
 * whose size comes from GelResult, with both edges inclusive. compareTo sorts regions by
 * descending index.
 */
package seq;

public class Region implements Comparable {

	private int index;
	private int x;
	private int y;
	private int order;

	public Region(int i, int j) {
		index = i;
		order = j;
	}

	public int getIndex() {
		return index;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setPosition(int i, int j) {
		x = i;
		y = j;
	}

	public boolean containsPoint(int i, int j) {
		int k = 0;

		if (i >= x && i <= x + GelResult.cellWidth() && j >= y && j <= y + GelResult.cellHeight())
			k = 1;

		return k == 1;
	}

	public int getOrder() {
		return order;
	}

	@Override
	public int compareTo(Object obj) {
		// Comparing index 5 with index 3 returns -1, placing 5 first; a non-Region argument makes
		// the cast throw ClassCastException.
		Region f = (Region) obj;

		if (f.index == index)
			return 0;

		if (f.index < index)
			return -1;
		else
			return 1;
	}
}
