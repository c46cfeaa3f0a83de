package seq;

import java.text.Collator;
import java.util.Locale;

/**
 * Shared parts of the comparators that sort rows by a column: the direction
 * and the fallback comparisons of plain values.
 */
public abstract class AbstractSorter {
	protected boolean ascending = true;

	public boolean isAscending() {
		return ascending;
	}

	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}

	// the form of a text that sorts without regard to case and outer blanks
	protected String normalize(String s) {
		return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
	}

	// compares two values of a column in the sort direction; nulls come first
	protected int compareValues(Object a, Object b, Collator collator) {
		int result;
		if (a == null || b == null) {
			result = a == b ? 0 : (a == null ? -1 : 1);
		} else if (a instanceof String && b instanceof String) {
			result = collator.compare((String) a, (String) b);
		} else if (a instanceof Comparable && a.getClass() == b.getClass()) {
			result = ((Comparable) a).compareTo(b);
		} else {
			result = collator.compare(a.toString(), b.toString());
		}
		return ascending ? result : -result;
	}

	protected int compareByKey(Object a, Object b, Collator collator) {
		return compareValues(a, b, collator);
	}

	protected int compareGeneric(Object a, Object b, Collator collator) {
		return compareValues(a, b, collator);
	}

	// compares texts with their digit runs taken as numbers
	protected int compareAlphanumeric(Object a, Object b, Collator collator) {
		if (!(a instanceof String) || !(b instanceof String)) {
			return compareValues(a, b, collator);
		}
		String s1 = (String) a, s2 = (String) b;
		int i = 0, j = 0, result = 0;
		while (result == 0 && i < s1.length() && j < s2.length()) {
			char c1 = s1.charAt(i), c2 = s2.charAt(j);
			if (Character.isDigit(c1) && Character.isDigit(c2)) {
				int e1 = i, e2 = j;
				while (e1 < s1.length() && Character.isDigit(s1.charAt(e1))) {
					e1++;
				}
				while (e2 < s2.length() && Character.isDigit(s2.charAt(e2))) {
					e2++;
				}
				result = new java.math.BigInteger(s1.substring(i, e1)).compareTo(new java.math.BigInteger(s2.substring(j, e2)));
				i = e1;
				j = e2;
			} else {
				result = collator.compare(String.valueOf(c1), String.valueOf(c2));
				i++;
				j++;
			}
		}
		if (result == 0) {
			result = (s1.length() - i) - (s2.length() - j);
		}
		return ascending ? result : -result;
	}
}
