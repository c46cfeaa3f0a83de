/*
 * Collection over an ObjectMap; cursor and iterator each return a new ResultCursor.
 */
package seq;

class ViewFactory implements Collection2 {
	private final ObjectMap map;

	ViewFactory(ObjectMap map) {
		this.map = map;
	}

	public Cursor2 cursor() {
		return new ResultCursor(map, false);
	}

	public Cursor2 iterator() {
		return cursor();
	}
}
