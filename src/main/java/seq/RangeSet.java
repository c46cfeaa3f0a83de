/*
 * Scales positions 0 to bucketCount onto 2000 bits and reserves a range only if it overlaps no
 * range reserved before. With bucketCount 1000 the scale is 2, so reserve(10, 20) sets bits 20 to
 * 40, and reserve(20, 30) then finds bit 40 at or below 60 and returns false.
 */
package seq;

import java.util.BitSet;

public class RangeSet {

	private int bitCount;
	private int bucketCount;
	BitSet bits;
	double scale;
	public RangeSet(int bucketCount) {
		this.bucketCount = bucketCount;
		this.bitCount = 2000;
		scale = (double)bitCount/bucketCount;
		bits = new BitSet(bitCount);
	}

	public boolean reserve(int from, int to) {
		int i = (int)Math.round(from * scale);
		int j = (int)Math.round(to * scale);

		// Searching from i finds any earlier range that covers i or starts inside i..j; -1 means
		// no set bit lies at or above i.
		int fs = bits.nextSetBit(i);
		if (fs <0 || fs > j) {
			bits.set(i, j+1);
			return true;
		} else {
			return false;
		}
	}
	

}
