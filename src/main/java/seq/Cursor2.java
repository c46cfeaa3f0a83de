/*
 * Lets a cursor implement one name of each step while the other names reach it: hasNext and
 * hasMore, next and nextValue, remove and removeCurrent. By default nextInt and remove throw
 * NoSuchElementException.
 */
package seq;

import java.util.NoSuchElementException;

public interface Cursor2 {

	// implementations give either hasNext or hasMore
	default boolean hasNext() {
		return hasMore();
	}

	default boolean hasMore() {
		return hasNext();
	}

	Object next();

	default Object nextValue() {
		return next();
	}

	default int nextInt() {
		throw new NoSuchElementException();
	}

	default void remove() {
		throw new NoSuchElementException();
	}

	default void removeCurrent() {
		remove();
	}
}
