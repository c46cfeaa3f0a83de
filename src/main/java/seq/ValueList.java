/*
 * An ArrayList with a few static factories and a padding put. create, newList and empty each
 * return a new empty list; of builds one through the ArrayList copy constructor.
 */
package seq;

import java.util.ArrayList;
import java.util.Collection;

public class ValueList<T> extends ArrayList<T> {

	public ValueList() {
	}

	public ValueList(Collection<? extends T> items) {
		super(items);
	}

	public static <T> ValueList<T> create() {
		return new ValueList<T>();
	}

	public static <T> ValueList<T> newList() {
		return new ValueList<T>();
	}

	public static <T> ValueList<T> empty() {
		return new ValueList<T>();
	}

	public static <T> ValueList<T> of(Collection<? extends T> items) {
		return new ValueList<T>(items);
	}

	public void append(Collection<? extends T> items) {
		addAll(items);
	}

	// sets the item at index, growing the list with nulls up to it
	public void put(int index, T item) {
		// Pads with nulls until index is in range: put(3, x) on a list of size 1 adds three nulls
		// (size 4), then replaces the one at 3.
		while (size() <= index) {
			add(null);
		}
		set(index, item);
	}
}
