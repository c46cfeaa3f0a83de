/*
 * Pairs a recognition sequence with its cut index, both fixed at construction. getSequence,
 * getText, getSite and getPattern return the sequence, and getCutIndex, getIndex, getPosition and
 * getOffset return the index.
 */
package seq;

/** A recognition sequence with the index at which an enzyme cuts it. */
public class CutSite {

	private final String sequence;
	private final int cutIndex;

	public CutSite(String sequence, int cutIndex) {
		this.sequence = sequence;
		this.cutIndex = cutIndex;
	}

	public String getSequence() {
		return sequence;
	}

	public String getText() {
		return sequence;
	}

	public String getSite() {
		return sequence;
	}

	public String getPattern() {
		return sequence;
	}

	public int getCutIndex() {
		return cutIndex;
	}

	public int getIndex() {
		return cutIndex;
	}

	public int getPosition() {
		return cutIndex;
	}

	public int getOffset() {
		return cutIndex;
	}
}
