package seq;

import java.sql.SQLException;
import java.util.HashMap;

/**
 * A map from the engine's values to objects, as hash indexes keep their rows. Texts are keys by the collation
 * of the compare mode, so that texts the mode takes as equal find the same entry.
 */
public class KeyedMap<V> {
	private final CompareMode mode;
	private final HashMap<Object, V> map = new HashMap<Object, V>();

	private KeyedMap(CompareMode mode) {
		this.mode = mode;
	}

	public static <V> KeyedMap<V> create(CompareMode mode) {
		return new KeyedMap<V>(mode);
	}

	private Object keyOf(Row5 value) {
		if (mode != null && value instanceof StringValue) {
			return mode.keyOf(value.getString());
		}
		return value;
	}

	public V get(Row5 key) {
		return map.get(keyOf(key));
	}

	public void put(Row5 key, V value) {
		map.put(keyOf(key), value);
	}

	public void remove(Row5 key) throws SQLException {
		if (map.remove(keyOf(key)) == null) {
			throw ErrorFactory.create(90112, key == null ? null : key.toSqlString());
		}
	}

	public int size() {
		return map.size();
	}
}
