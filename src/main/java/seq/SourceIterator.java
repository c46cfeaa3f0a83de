package seq;

import java.util.Iterator;

/** Iterates over the records a reader decodes from its source. */
interface SourceIterator<T> extends Iterator<T> {
}
