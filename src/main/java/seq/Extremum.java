/*
 * Holds the position and value of one channel's maximum, plus a shift that findShift sets later.
 */
package seq;

class Extremum {

	int index, value;
	int shift;
	final ChartRenderer owner;

	Extremum(ChartRenderer owner, int index, int value) {
		
		this.owner = owner;
		this.index = index;
		this.value = value;
		
	}

}
