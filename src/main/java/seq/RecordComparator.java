/*
 * Sorts records longest first, then by name in descending order.
 */
package seq;

import java.util.Comparator;

public class RecordComparator implements Comparator<Record2> {

	@Override
	public int compare(Record2 a, Record2 b) {
		int result = b.getLength() - a.getLength();
		if (result != 0) {
			return result;
		}
		try {
			// When lengths are equal, names are compared in reverse, so "b" sorts before "a".
			return b.getName().compareTo(a.getName());
		} catch (RuntimeException e) {
			return result;  // name comparison might fail
		}
	}
}
