package seq;

import java.util.Vector;

/** The names of a tree's leaves, by the number each was given in the normalized tree text. */
public class NameIndex2 {

	private final Vector<String> names = new Vector<String>();

	/** Gives the name the next number. */
	void add(String name) {
		names.add(name);
	}

	/** @return the number of the name, -1 if unknown */
	public int indexOf(String name) {
		return names.indexOf(name);
	}

	/** @return the name numbered by the given text, null if there is none */
	public String nameForIndex(String index) {
		try {
			int i = Integer.parseInt(index.trim());
			return i >= 0 && i < names.size() ? names.get(i) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public int size() {
		return names.size();
	}
}
