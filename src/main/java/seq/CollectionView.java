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
}
