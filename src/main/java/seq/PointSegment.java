package seq;

/**
 * Segment model that corresponds to a single point in a histogram.
 */
public class PointSegment extends Model {

	private static final String errorMessage = decode(80, prepare(""));

	private PointSegment(int index) {
		setIndex(index);
	}

	PointSegment(int index, ConstructorTag tag) {
		this(index);
	}

	@Override
	boolean hasSamples() {
		return true;
	}

	/**
	 * @return the lowest index of nodes that contain this model
	 */
	@Override
	public int getLowerBound() {
		return getIndex();
	}

	/**
	 * @return the highest index of nodes that contain this model
	 */
	@Override
	public int getUpperBound() {
		return getIndex();
	}

	/**
	 * A single point has nothing to build.
	 */
	@Override
	public void build() {/* no-op */}

	/**
	 * @see seq.Model#skipCount()
	 */
	@Override
	public int skipCount() {
		return 0;
	}

	/**
	 * @see seq.Model#size()
	 */
	@Override
	public int size() {
		return 1;
	}

	/**
	 * @return always 1 for a single point
	 */
	@Override
	float density(int normalizedBin) {
		return 1;
	}

	/**
	 * Point segments do not support accumulation; always throws.
	 */
	@Override
	void accumulate(Segment mine, Segment other, int emitIndex, int myIndex) {
		throw new RuntimeException(errorMessage);
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x74;
		}
		return chars;
	}

	// Reverses the XOR masking applied to the stored string constants.
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 44;
				break;
			case 1:
				mask = 106;
				break;
			case 2:
				mask = 86;
				break;
			case 3:
				mask = 71;
				break;
			case 4:
				mask = 105;
				break;
			case 5:
				mask = 27;
				break;
			default:
				mask = 116;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
