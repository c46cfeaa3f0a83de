package seq;

import java.util.Iterator;

/** An iterator over the records of a source that holds the source open while it runs. */
interface ClosingIterator<T> extends Iterator<T> {
}
