/*
 * Maps object keys to values on top of ObjectTable. get finds a slot from the key's hashCode and
 * reads the inherited values array, while put, remove and containsKey pass through to the base
 * class. The entry-set and value views are created on first request and then reused. flagValue
 * returns 97 while the static flag is 0 and 0 otherwise.
 */
package seq;

/**
 * Map from object keys to values.
 */
public class ObjectMap2 extends ObjectTable {

	ObjectCollection2 view;

	Collection2 entryCollection;

	private static int initFlag;

	static {
		if (getInitFlag() != 0)
			setInitFlag(29);
	}

	public ObjectMap2() {
		// Defaults are a size of 16 and a load factor of 0.75.
		this(16, 0.75f);
	}

	public ObjectMap2(int maxSize) throws IllegalArgumentException {
		this(maxSize, 0.75f);
	}

	public ObjectMap2(int maxSize, float loadFactor) throws IllegalArgumentException {
		super(maxSize, loadFactor, 3, 3, false);
	}

	public Object get(Object key) {
		// A null key throws NullPointerException here, and a missing key returns null, just as a
		// stored null value does.
		int ndx = indexOf(key, key.hashCode());
		return ndx != -1 ? values[ndx] : null;
	}

	public Object put(Object key, Object value) {
		return super.putEntry(0, 0, key, value, false);
	}

	public Object remove(Object key) {
		return super.removeKey(key);
	}

	public boolean containsKey(Object key) {
		return super.containsKey(key);
	}

	public ObjectCollection2 getEntrySet() {
		if (view == null) {
			view = new CollectionView(this);
		}
		return view;
	}

	public Collection2 getValueCollection() {
		if (entryCollection == null) {
			entryCollection = new MapValueView(this);
		}
		return entryCollection;
	}

	public static void setInitFlag(int value) {
		initFlag = value;
	}

	public static int getInitFlag() {
		return initFlag;
	}

	public static int getMode() {
		return flagValue();
	}

	public static int getCheckFlag() {
		return flagValue();
	}

	public static int flagValue() {
		if (getInitFlag() == 0)
			return 97;
		return 0;
	}

}
