package seq;

import java.util.HashMap;

/**
 * An optional part of the command grammar ([...]): it matches when its part
 * does, and also when the text does not hold it.
 */
public class PrecisionMapper implements Element2 {

	private final Element2 part;

	PrecisionMapper(Element2 part) {
		this.part = part;
	}

	@Override
	public String toString() {
		return "[" + part + "]";
	}

	public String getLabel() {
		return null;
	}

	public void resolve(HashMap<String, Context3> rules) {
		part.resolve(rules);
	}

	public boolean matches(Cursor4 cursor) {
		String query = cursor.getQuery();
		if (!part.matches(cursor)) {
			cursor.setQuery(query);
		}
		return true;
	}

	public void applyTo(Cursor4 cursor) {
		String query = cursor.getQuery();
		if (part.matches(cursor)) {
			return;
		}
		// the text does not hold the part: it may end within it, else the part is left out
		cursor.setQuery(query);
		part.applyTo(cursor);
		if (cursor.getQuery().length() != 0) {
			cursor.setQuery(query);
		}
	}
}
