package seq;

import java.util.Hashtable;
import java.util.Map;

/**
 * The names of the items in the tree: each item is registered under its name and a key (the name without case), so
 * that no two items take the same name.
 */
public class EntryStore {

	/** Characters that a name may not carry into a file name. */
	public static final char[] ILLEGAL_CHARS = "\\/:*?\"<>|".toCharArray();

	private Hashtable<String, Sequence> byKey = new Hashtable<>();

	private Hashtable<Sequence, String> names = new Hashtable<>();

	private Hashtable<String, Sequence> savedKeys;

	private Hashtable<Sequence, String> savedNames;

	public String keyFor(String name) {
		return name == null ? "" : name.trim().toLowerCase();
	}

	/**
	 * Registers the item under its present name and the key; unless keepOld is set and the key is taken, the
	 * key then finds this item.
	 */
	public void register(Sequence item, String key, boolean keepOld) {
		names.put(item, item.getFullName() == null ? "" : item.getFullName());
		if (!keepOld || !byKey.containsKey(key))
			byKey.put(key, item);
	}

	public void unregister(Sequence item) {
		String name = names.remove(item);
		if (name != null && byKey.get(keyFor(name)) == item)
			byKey.remove(keyFor(name));
	}

	public boolean isRegistered(String name) {
		return byKey.containsKey(keyFor(name));
	}

	/** True for a registered item, or for a name under which an item is registered. */
	public boolean contains(Object entry) {
		if (entry instanceof String)
			return isRegistered((String) entry);
		return entry != null && names.containsKey(entry);
	}

	public String nameOf(Sequence item) {
		return names.get(item);
	}

	/**
	 * The name, or, when another item has it, the name numbered in brackets (or plainly, without brackets) with the
	 * first number that no item has.
	 */
	public String uniqueName(String name, boolean brackets) {
		if (!isRegistered(name))
			return name;
		for (int n = 2;; n++) {
			String candidate = brackets ? name + " (" + n + ")" : name + n;
			if (!isRegistered(candidate))
				return candidate;
		}
	}

	/** True when an item may take the name: it is not empty, has none of the illegal characters and no item has it. */
	public boolean validateName(String name, java.awt.Frame owner) {
		if (name == null || name.trim().length() == 0 || isRegistered(name))
			return false;
		for (char c : ILLEGAL_CHARS)
			if (name.indexOf(c) >= 0)
				return false;
		return true;
	}

	public int count() {
		return names.size();
	}

	public String[] getNames() {
		return names.values().toArray(new String[0]);
	}

	public String[] getKeys() {
		return byKey.keySet().toArray(new String[0]);
	}

	public void clearNames() {
		names.clear();
	}

	public void clearKeys() {
		byKey.clear();
	}

	public void clear() {
		clearNames();
		clearKeys();
	}

	/** Registers the items of a table of keys to items under their keys; a null table leaves the registry as it is. */
	public void setTable(Hashtable table) {
		if (table == null)
			return;
		for (Object o : table.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			Sequence item = (Sequence) e.getValue();
			byKey.put((String) e.getKey(), item);
			names.put(item, item.getFullName() == null ? "" : item.getFullName());
		}
	}

	/** The keys the given items are registered under, each with its item; items not registered are left out. */
	public Hashtable collectSettings(Sequence[] items) {
		Hashtable<String, Sequence> table = new Hashtable<>();
		for (Sequence item : items) {
			String name = names.get(item);
			if (name != null)
				table.put(keyFor(name), item);
		}
		return table;
	}

	public void saveState() {
		savedKeys = new Hashtable<>(byKey);
		savedNames = new Hashtable<>(names);
	}

	public void restoreState() {
		if (savedKeys == null)
			return;
		byKey = savedKeys;
		names = savedNames;
		discardState();
	}

	public void discardState() {
		savedKeys = null;
		savedNames = null;
	}
}
