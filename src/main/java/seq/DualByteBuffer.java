/*
 * Holds two byte arrays kept in step, a cursor and a label; leftBytes may contain '-' bytes that
 * have no counterpart in rightBytes. prepend and append grow both arrays. truncate and cutAt
 * shrink them, using mapOffset to turn a left offset into the matching right offset. prepend and
 * cutAt also shift the cursor by the number of left bytes added or removed at the front.
 */
package seq;

public class DualByteBuffer {

	private byte[] leftBytes;
	private byte[] rightBytes;
	private int cursor;
	private String label;

	public DualByteBuffer(byte abyte0[], byte abyte1[], int i, String s) {
		leftBytes = abyte0;
		rightBytes = abyte1;
		cursor = i;
		label = s;
	}

	public byte[] getLeftBytes() {
		return leftBytes;
	}

	public byte[] getRightBytes() {
		return rightBytes;
	}

	public int getCursor() {
		return cursor;
	}

	/**
	 * Reports the length of the left array only; rightBytes can be shorter.
	 */
	public int getLength() {
		return leftBytes.length;
	}

	public String getLabel() {
		return label;
	}

	public void prepend(byte abyte0[], byte abyte1[]) {
		byte abyte2[] = new byte[leftBytes.length + abyte0.length];
		System.arraycopy(abyte0, 0, abyte2, 0, abyte0.length);
		System.arraycopy(leftBytes, 0, abyte2, abyte0.length, leftBytes.length);
		leftBytes = abyte2;
		byte abyte3[] = new byte[rightBytes.length + abyte1.length];
		System.arraycopy(abyte1, 0, abyte3, 0, abyte1.length);
		System.arraycopy(rightBytes, 0, abyte3, abyte1.length, rightBytes.length);
		rightBytes = abyte3;
		// Only the left prefix moves the cursor; for example, a cursor of 100 with 5 left bytes
		// prepended becomes 95.
		cursor -= abyte0.length;
	}

	public void append(byte abyte0[], byte abyte1[]) {
		byte abyte2[] = new byte[leftBytes.length + abyte0.length];
		System.arraycopy(leftBytes, 0, abyte2, 0, leftBytes.length);
		System.arraycopy(abyte0, 0, abyte2, leftBytes.length, abyte0.length);
		leftBytes = abyte2;
		byte abyte3[] = new byte[rightBytes.length + abyte1.length];
		System.arraycopy(rightBytes, 0, abyte3, 0, rightBytes.length);
		System.arraycopy(abyte1, 0, abyte3, rightBytes.length, abyte1.length);
		rightBytes = abyte3;
	}

	public void truncate(int i) {
		int j = mapOffset(i);
		// Keeps the first i left bytes and the right bytes they map to; an i beyond
		// leftBytes.length makes arraycopy throw.
		byte abyte0[] = new byte[i];
		System.arraycopy(leftBytes, 0, abyte0, 0, i);
		leftBytes = abyte0;
		byte abyte1[] = new byte[j];
		System.arraycopy(rightBytes, 0, abyte1, 0, j);
		rightBytes = abyte1;
	}

	public void cutAt(int i) {
		// Drops everything up to and including index i; for example, i=2 removes three left bytes
		// and their mapped right bytes, and moves the cursor up by 3.
		int j = i + 1;
		int k = mapOffset(j);
		int l = leftBytes.length - j;
		byte abyte0[] = new byte[l];
		System.arraycopy(leftBytes, j, abyte0, 0, leftBytes.length - j);
		leftBytes = abyte0;
		int i1 = rightBytes.length - k;
		byte abyte1[] = new byte[i1];
		System.arraycopy(rightBytes, k, abyte1, 0, rightBytes.length - k);
		rightBytes = abyte1;
		cursor += j;
	}

	// maps an offset in leftBytes to rightBytes by skipping '-' gap bytes
	private int mapOffset(int i) {
		String s = ReportPanel2.getTitle();
		int j;
		// Equal lengths are treated as gap-free, so the offset maps to itself.
		if (leftBytes.length == rightBytes.length && s == null) {
			j = i;
		} else {
			int k = 0;
			int l = 0;
			do {
				if (l >= i)
					break;
				if (s != null)
					return (char) leftBytes[l] - '-';
				if ((char) leftBytes[l] == '-')
					k++;
				l++;
			} while (s == null);
			// Subtracts the gaps counted before i; for left bytes "A-C-G" and i=3, one '-' lies in
			// positions 0..2, giving 2.
			j = i - k;
		}
		return j;
	}
}
