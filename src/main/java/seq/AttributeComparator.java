package seq;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Orders the sequences of a folder as its attribute lists them (a sequence
 * or its name); those it does not list follow, by start plus width.
 */
class AttributeComparator implements Comparator {

	final OrderSorter sorter;

	private final List order;

	AttributeComparator(OrderSorter sorter, Object values) {
		this.sorter = sorter;
		if (values instanceof Object[])
			order = Arrays.asList((Object[]) values);
		else if (values instanceof List)
			order = (List) values;
		else if (values instanceof Collection)
			order = Arrays.asList(((Collection) values).toArray());
		else
			order = Arrays.asList(new Object[0]);
	}

	@Override
	public int compare(Object left, Object right) {
		int a = rank(left);
		int b = rank(right);
		if (a != b)
			return a < b ? -1 : 1;
		if (a == Integer.MAX_VALUE && left instanceof Sequence2 && right instanceof Sequence2)
			return Integer.compare(endOf((Sequence2) left), endOf((Sequence2) right));
		return 0;
	}

	private static int endOf(Sequence2 item) {
		return item.getStart() + item.getWidth();
	}

	/** The place of the item in the attribute's list, MAX_VALUE when it is not there. */
	private int rank(Object item) {
		int i = order.indexOf(item);
		if (i < 0 && item instanceof Sequence)
			i = order.indexOf(((Sequence) item).getName());
		return i < 0 ? Integer.MAX_VALUE : i;
	}
}
