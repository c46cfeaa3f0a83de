/*
 * Mutable holder for two public ints; PairIterator fills one for each pair it returns.
 */
package seq;

public class IntPair {
	
	public int first;
	public int second;
	
	public IntPair(int first, int second) {
		super();
		this.first = first;
		this.second = second;
	}
	
	

}
