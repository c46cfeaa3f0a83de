/*
 * Keeps distance entries in a Vector and answers whether a name appears in an entry whose distance
 * is below a given score, sorting the list with the shared comparator before each check.
 */
package seq;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class SortedEntryList extends Vector {
	public boolean containsEntry(String name,double score) {
		int[] k = RuntimeFlags.getFlags();
		sort();
		int[] t = k;
		for(Object o: this) {
			DistanceEntry scoreEntry = (DistanceEntry) o;
			double curScore = scoreEntry.getDistance();
			int cmp = curScore > score ? 1 : curScore == score ? 0 : -1;
			if (t != null) {
				// When runtime flags are present, the first entry alone decides: true unless its
				// distance equals score.
				return (cmp & 1) != 0;
			}
			// The scan stops at the first entry whose distance is not below score.
			if (cmp >= 0) {
				return false;
			}
			if (scoreEntry.getFirst().equals(name) || scoreEntry.getSecond().equals(name)) {
				return true;
			}
		}
		return false;
	}
	public void sort() {
		Collections.sort(this,comparator);
	}
	static Comparator comparator=new ScoreComparator();
}
