package seq;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Hands out the records of a table in order, those the filter accepts (all of them without a filter).
 */
class RecordIterator2 {
    private final Iterator<? extends StateModel> source;
    private final RecordFilter filter;
    private StateModel pending;

    RecordIterator2(Iterator<? extends StateModel> source, RecordFilter filter) {
        this.source = source;
        this.filter = filter;
    }

    boolean hasNext() {
        while (pending == null && source.hasNext()) {
            StateModel r = source.next();
            if (filter == null || filter.accepts(r)) {
                pending = r;
            }
        }
        return pending != null;
    }

    StateModel next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        StateModel r = pending;
        pending = null;
        return r;
    }
}
