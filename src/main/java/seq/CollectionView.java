/*
 * Values view of an ObjectMap2: contains, size and isEmpty ask the owner map, iteration comes from
 * a ResultCursor built on the owner with the flag true, and clear empties the owner itself.
 */
package seq;

class CollectionView implements ObjectCollection2 {
    private final ObjectMap2 owner;

    CollectionView(ObjectMap2 objectMap2) {
        this.owner = objectMap2;
    }

    public Cursor2 iterator() {
        return new ResultCursor(this.owner, true);
    }

    public boolean contains(Object object) {
        return this.owner.containsValue(object);
    }

    public int size() {
        return this.owner.size();
    }

    public boolean isEmpty() {
        return this.owner.isEmpty();
    }

    public Object get(Object object) {
        // Returns the argument itself when the owner holds it as a value, otherwise null.
        return contains(object) ? object : null;
    }

    public boolean add(Object object) {
        throw new UnsupportedOperationException();
    }

    public boolean remove(Object object) {
        throw new UnsupportedOperationException();
    }

    public void clear() {
        this.owner.clear();
    }
}
