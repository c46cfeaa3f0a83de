/*
 * Stores (x, y) points in two parallel lists; add appends to both, so getX(i) and getY(i) always
 * describe the same point.
 */
package seq;

import seq.utilities.PrimitiveList;

class ChartSeries {
	private PrimitiveList xs;
	private PrimitiveList ys;

	final ChartRenderer owner;

	ChartSeries(ChartRenderer owner) {
		this.owner = owner;
		xs = PrimitiveList.ofShort(20);
		ys = PrimitiveList.ofShort(20);
	}

	void add(int x, int y) {
		xs.addInt(x);
		ys.addInt(y);
	}

	int getX(int i) {

		return xs.get(i);
	}

	int getY(int i) {
		
		return ys.get(i);
	}

	int size() {
		
		return xs.size();
	}

}
