package seq;

import java.util.HashMap;

/**
 * A word of the command grammar: the name of another rule (linked when the
 * rules are resolved) or else a keyword or sign that the text must hold.
 */
public class TextElement implements Element2 {

	private final String name;
	private final String type;
	private Context3 link;

	TextElement(String name, String type) {
		this.name = name;
		this.type = type;
	}

	@Override
	public String toString() {
		return name;
	}

	public String getLabel() {
		return name;
	}

	public void resolve(HashMap<String, Context3> rules) {
		if (link == null) {
			link = rules.get(name);
		}
	}

	public boolean matches(Cursor4 cursor) {
		if (cursor.shouldStop()) {
			return false;
		}
		if (link != null) {
			return link.getRule().matches(cursor);
		}
		String query = stripLeading(cursor.getQuery());
		if (name.length() == 0) {
			cursor.setQuery(query);
			return true;
		}
		if (query.regionMatches(true, 0, name, 0, name.length())) {
			cursor.setQuery(query.substring(name.length()));
			return true;
		}
		return false;
	}

	public void applyTo(Cursor4 cursor) {
		if (cursor.shouldStop()) {
			return;
		}
		if (link != null) {
			link.getRule().applyTo(cursor);
			return;
		}
		String query = stripLeading(cursor.getQuery());
		if (name.length() == 0) {
			cursor.setQuery(query);
		} else if (query.regionMatches(true, 0, name, 0, name.length())) {
			cursor.setQuery(query.substring(name.length()));
		} else if (name.regionMatches(true, 0, query, 0, query.length())) {
			// the text ends within this word: the rest of it completes the text
			cursor.addCompletion(name, name.substring(query.length()), 0);
			cursor.setQuery("");
		}
	}

	private static String stripLeading(String s) {
		int i = 0;
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
		return s.substring(i);
	}
}
