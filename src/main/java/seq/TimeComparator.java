package seq;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders sequences by their time stamp, oldest first; a group goes by its oldest member. Sequences without a time
 * stamp come last.
 */
class TimeComparator implements Comparator {

	final OrderSorter sorter;

	private TimeComparator(OrderSorter sorter) {
		this.sorter = sorter;
	}

	TimeComparator(OrderSorter sorter, ConstructorMarker marker) {
		this(sorter);
	}

	@Override
	public int compare(Object left, Object right) {
		return Long.compare(timeOf((Sequence) left), timeOf((Sequence) right));
	}

	private static long timeOf(Sequence sequence) {
		if (sequence instanceof Sequence2) {
			ItemList items = ((Sequence2) sequence).getItems();
			if (items != null && !items.isEmpty()) {
				long oldest = Long.MAX_VALUE;
				for (int i = 0; i < items.size(); i++)
					oldest = Math.min(oldest, timeOf(items.get(i)));
				return oldest;
			}
		}
		Date date = sequence.getDate();
		return date == null ? Long.MAX_VALUE : date.getTime();
	}
}
