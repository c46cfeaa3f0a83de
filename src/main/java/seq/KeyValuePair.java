/*
 * A mutable map entry of a decoded name and value whose text form comes from the owning
 * EntryCodec's encode, so printing it re-encodes the current value.
 */
package seq;

import java.util.Map;

/**
 * A decoded entry: its name and value.
 */
class KeyValuePair implements Map.Entry<String, Object> {
	final EntryCodec owner;
	private final String key;
	private Object value;

	KeyValuePair(EntryCodec owner, String key, Object value) {
		this.owner = owner;
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Returns the value replaced, as Map.Entry requires.
	 */
	public Object setValue(Object value) {
		Object old = this.value;
		this.value = value;
		return old;
	}

	@Override
	public String toString() {
		return owner.encode(key, value);
	}
}
