package seq;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Compares the entries of the sequence view by name and counts the entries
 * whose name another entry already has: each is a conflict.
 */
class ConflictCheck implements Comparator {

	final AnalysisAction owner;

	/** The number of entries whose name is taken by an earlier one. */
	int count;

	ConflictCheck(AnalysisAction owner, Object entries) {
		this.owner = owner;
		List list;
		if (entries instanceof Object[])
			list = new ArrayList(Arrays.asList((Object[]) entries));
		else
			list = new ArrayList((Collection) entries);
		Collections.sort(list, this);
		count = 0;
		for (int i = 1; i < list.size(); i++) {
			if (compare(list.get(i - 1), list.get(i)) == 0)
				count++;
		}
	}

	@Override
	public int compare(Object a, Object b) {
		return nameOf(a).compareToIgnoreCase(nameOf(b));
	}

	private static String nameOf(Object entry) {
		if (entry instanceof Sequence)
			return String.valueOf(((Sequence) entry).getName());
		return String.valueOf(entry);
	}
}
