package seq;

import java.util.Iterator;

/**
 * Iterator over a list's sequences that notifies the list when one is removed.
 */

class ObservedIterator implements Iterator<Sequence> {

    private Iterator<Sequence> iterator;
    private Object last;

    final ItemList owner;

    ObservedIterator(ItemList list) {
        owner = list;
        last = null;
        iterator = list.iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Sequence next() {
        return (Sequence) (last = iterator.next());
    }

    @Override
    public void remove() {
        iterator.remove();
        owner.notifyChanged();
    }
}
