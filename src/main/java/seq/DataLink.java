/*
 * Adds three things to PrefStore: guards for null keys, get overloads that pick the typed getter
 * from the default's type, and write and put methods that forward to the typed setters. String
 * lists are stored under flat keys, with a count under key.n and each element under key.0, key.1
 * and so on.
 */
package seq;

import java.awt.Color;
import java.awt.Font;

/**
 * A settings file (see PrefStore) read and written through the short forms
 * the settings objects use: get and write take the value's type from the
 * default or the value given. A list of strings is kept as a count and one
 * entry per element.
 */
public class DataLink extends PrefStore {

	public DataLink(String fileName, String directory) {
		super(fileName, directory);
	}

	// A setting whose key is not known (an empty hidden entry) is not kept.
	@Override
	public String getProperty(String key) {
		// A null key returns null at once and never reaches the store; get, setProperty and remove
		// below do the same.
		return key == null ? null : super.getProperty(key);
	}

	@Override
	public synchronized Object get(Object key) {
		return key == null ? null : super.get(key);
	}

	@Override
	public synchronized Object setProperty(String key, String value) {
		return key == null ? null : super.setProperty(key, value);
	}

	@Override
	public synchronized Object remove(Object key) {
		return key == null ? null : super.remove(key);
	}

	public boolean isStoreEmpty() {
		return isEmpty();
	}

	/**
	 * The overload is chosen at compile time by the default's type: get(k, 5) reads through
	 * getInt, and get(k, 5f) through getFloat.
	 */
	public String get(String key, String defaultValue) {
		return getString(key, defaultValue);
	}

	public boolean get(String key, boolean defaultValue) {
		return getBoolean(key, defaultValue);
	}

	public int get(String key, int defaultValue) {
		return getInt(key, defaultValue);
	}

	public float get(String key, float defaultValue) {
		return getFloat(key, defaultValue);
	}

	public double get(String key, double defaultValue) {
		return getDouble(key, defaultValue);
	}

	public Color get(String key, Color defaultValue) {
		return getColor(key, defaultValue);
	}

	public Font get(String key, Font defaultValue) {
		return getFont(key, defaultValue);
	}

	public String[] get(String key, String[] defaultValue) {
		return getStringArray(key, defaultValue);
	}

	/**
	 * Same as the matching get overloads.
	 */
	public boolean read(String key, boolean defaultValue) {
		return getBoolean(key, defaultValue);
	}

	public String read(String key, String defaultValue) {
		return getString(key, defaultValue);
	}

	public void write(String key, String[] values) {
		setStringArray(key, values);
	}

	public void write(String key, String value) {
		setString(key, value);
	}

	public void write(String key, boolean value) {
		setBoolean(key, value);
	}

	public void write(String key, int value) {
		setInt(key, value);
	}

	public void write(String key, float value) {
		setFloat(key, value);
	}

	public void write(String key, double value) {
		setDouble(key, value);
	}

	public void write(String key, Color value) {
		setColor(key, value);
	}

	public void writeInt(String key, int value) {
		setInt(key, value);
	}

	public void writeString(String key, String value) {
		setString(key, value);
	}

	public void putInt(String key, int value) {
		setInt(key, value);
	}

	public void putFloat(String key, float value) {
		setFloat(key, value);
	}

	public void putBoolean(String key, boolean value) {
		setBoolean(key, value);
	}

	public void putString(String key, String value) {
		setString(key, value);
	}

	public void putColor(String key, Color value) {
		setColor(key, value);
	}

	public void putStrings(String key, String[] values) {
		setStringArray(key, values);
	}

	public void putStringArray(String key, String[] values) {
		setStringArray(key, values);
	}

	public String[] getStringArray(String key, String[] defaultValue) {
		// A missing count reads as -1 and returns the default, while a count of 0 gives an empty
		// array. Example: key.n=2, key.0=a and key.1=b give {a, b}.
		int n = getInt(key + ".n", -1);
		if (n < 0)
			return defaultValue;
		String[] values = new String[n];
		// An element missing from the file reads as an empty string.
		for (int i = 0; i < n; i++)
			values[i] = getProperty(key + "." + i, "");
		return values;
	}

	public void setStringArray(String key, String[] values) {
		// Old entries are removed first, using the old count, so writing a shorter list leaves no
		// stale elements behind.
		for (int i = getInt(key + ".n", 0) - 1; i >= 0; i--)
			remove(key + "." + i);
		// A null list also drops the count, so the next read returns the caller's default.
		if (values == null) {
			remove(key + ".n");
			return;
		}
		setInt(key + ".n", values.length);
		for (int i = 0; i < values.length; i++)
			setString(key + "." + i, values[i]);
	}
}
