/*
 * Copies each pending entry's sequence and start position into parallel arrays. Each call then
 * hands out the sequences that start exactly at the requested position. The scan resumes after the
 * last entry examined, so positions must be in ascending order, and entries passed over are not
 * seen again until reset. The same results vector is cleared and refilled on every call.
 */
package seq;

import java.util.Vector;

/**
 * Hands out the sequences of an entry array, sorted by start position,
 * one position per call.
 */

class SequenceCollector {

    int[] positions;
    Sequence[] items;
    int lastIndex;
    int callCount;
    private Vector<Sequence> results;
    final AlignmentWindow aligner;
    private static final String[] messages;

	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int length = packed.length();
		char chunk = '6';
		int pos = -1;
		if (length > 0) while (true) {
			pos++;
			decoded[count++] = decodeString(28, toXorKeyChars(packed.substring(pos, pos + chunk)));
			if ((pos += chunk) >= length) {
				break;
			}
			chunk = packed.charAt(pos);
		}
		messages = decoded;
	}


	public SequenceCollector(AlignmentWindow awin, StateHolder[] pendingArr) {
	aligner = awin;
	String S = ClickDetector.getTag();

        lastIndex = -1;
        String tag = S;
        callCount = -1;

        positions = new int[pendingArr.length];
        items = new Sequence[pendingArr.length];
        int k = 0;
        while (k < pendingArr.length) {
            storeEntry(pendingArr, k);
            k++;
            if (tag == null) {
                return;
            }
        }
        results = new Vector<Sequence>(20);
}


    /** Copies the item and start position of one entry. */

    void storeEntry(StateHolder[] pendingArr, int k) {
        items[k] = StateHolder.getNode(pendingArr[k]);
	// Negative starts are clamped to 0, so those sequences are reported for position 0.
	positions[k] = Math.max(0, StateHolder.getFirst(pendingArr[k]));
    }


    /** Finds alignments that start at a given location.
     */

    public Vector<Sequence> collectUpTo(int k) {

        String S = ClickDetector.getTag();

	int n;
	Sequence item;

        results.clear();
	String tag = S;

	callCount++;
	// The n-th call since construction or reset, counting from 0, must ask for a position of at
	// least n; for example, a second call asking for 0 throws.
	if (k < callCount) {
	    throw new RuntimeException(messages[0] + callCount + messages[1] + k);
	}

	n = lastIndex + 1;
	while (n < positions.length  &&  tag != null) {
	    // Sorted order lets the scan stop at the first later start. For example, starting from a
	    // reset, starts 0, 2, 2, 5 queried at 2 return the two middle items and leave lastIndex at
	    // 2, and a query at 3 then returns nothing.
	    if (positions[n] > k) {
		break;
	    }

	    if (positions[n] == k) {
		item = items[n];
		results.add(item);
	    }

	    lastIndex = n;
	    n++;
	}

        return results;
    }


    public void reset() {
	lastIndex = -1;
	callCount = -1;
    }


    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }


	private static char[] toXorKeyChars(String enc) {
		char[] a = enc.toCharArray();
		if (a.length < 2) {
			a[0] = (char)(a[0] ^ 0x42);
		}
		return a;
	}


	private static String decodeString(int s, char[] a) {

		for (int c = 0;  a.length > c;  c++) {
			a[c] = (char)(a[c] ^ (s ^ new int[]{ 54, 31, 122, 13, 29, 3, 66}[c % 7]));
		}
		return new String(a).intern();
	}
} // End class SequenceCollector
