package seq;

/**
 * A map from integers to arbitrary objects.
 */

public class ObjectMap extends ObjectTable {
    Collection2 keySetView;
    /**
	 * Construct a 1-1 map from ints to objects.
	 */
    public ObjectMap() {
	this(16, 0.75f);
    }

    /**
	 * Construct a 1-1 map with the given capacity.
	 */
    public ObjectMap(int capacity) throws IllegalArgumentException {
	this(capacity, 0.75f);
    }

    /**
	 * Construct a 1-1 map with the given capacity and load factor.
	 */
    public ObjectMap(int capacity, float loadFactor)
        throws IllegalArgumentException {
	super(capacity, loadFactor, 1, 3, false);
    }

    /**
	 * Returns the value for a given key.
	 * @return the value, if any, otherwise null.
	 */
    public Object get(int key) {
	try {
	    int i = findIndex(key);
	    return i != -1 ? values[i] : null;
	} catch (IllegalArgumentException e) {
	    throw unwrap(e);
	}
    }

    /**
	 * Insert a mapping from <code>key</code> to <code>value</code>.
	 */
    public Object put(int key, Object value) {
        return super.store(key, 0L, null, value, false);
    }

    /**
	 * Removes a mapping.
	 */
    public Object remove(int key) {
	return super.store(key, 0L, null, null, true);
    }

    /**
	 * Return a collection view of the map keys.
	 */
    public Collection2 keySet() {
	try {
	    if (keySetView == null)
		keySetView = new ViewFactory(this);
	    return keySetView;
	} catch (IllegalArgumentException e) {
	    throw unwrap(e);
	}
    }

    private static IllegalArgumentException unwrap
        (IllegalArgumentException e) {
	return e;
    }
}
