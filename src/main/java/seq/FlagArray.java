package seq;

/** A growing array of flags, one bit for each index. */
public class FlagArray {

	private long[] bits;
	/** The number of flags there is room for. */
	protected int allocatedLength;

	public FlagArray(int size) {
		bits = new long[(size + 63) >> 6];
		allocatedLength = size;
	}

	public void ensureCapacity(int size) {
		if (size <= allocatedLength)
			return;
		long[] grown = new long[(size + 63) >> 6];
		System.arraycopy(bits, 0, grown, 0, bits.length);
		bits = grown;
		allocatedLength = size;
	}

	public void setFlag(int index) {
		bits[index >> 6] |= 1L << index;
	}

	public void clearFlag(int index) {
		bits[index >> 6] &= ~(1L << index);
	}

	public boolean isFlagSet(int index) {
		return (bits[index >> 6] & (1L << index)) != 0;
	}
}
