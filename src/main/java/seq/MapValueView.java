package seq;

/** The values of an ObjectMap2 seen as a collection. */
class MapValueView implements Collection2 {
	private final ObjectMap2 owner;

	MapValueView(ObjectMap2 owner) {
		this.owner = owner;
	}

	public Cursor2 cursor() {
		return new ResultCursor(this.owner, true);
	}

	public Cursor2 iterator() {
		return cursor();
	}
}
