package seq;

/** What a SequenceDecoder found in the residues of a sequence: how many it read and how many it counted. */
public class DecodeResult {

	private final int length;

	private final int count;

	public DecodeResult(int length, int count) {
		this.length = length;
		this.count = count;
	}

	/** The number of residues read. */
	public int getLength() {
		return length;
	}

	/** The number of residues counted. */
	public int getCount() {
		return count;
	}
}
