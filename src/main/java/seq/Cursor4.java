package seq;

import java.util.HashMap;

/**
 * The state of matching a command against the grammar: the text still to
 * match and the completions found for it. Matching stops after a short time.
 */
public class Cursor4 {

	private static final long MAX_TIME = 100;

	private final long startTime = System.currentTimeMillis();
	private String query = "";
	private final HashMap<String, String> completions = new HashMap<String, String>();

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public boolean shouldStop() {
		return System.currentTimeMillis() - startTime > MAX_TIME;
	}

	/** Adds a completion: the text shown and the text to insert, of a kind. */
	public void addCompletion(String text, String value, int kind) {
		completions.put(kind + "#" + text, value);
	}

	public static int consumeFlag() {
		return 0;
	}

	public static int nextFlag() {
		return 0;
	}

	// CharRule.emit returns after the completion of its kind only while this is set
	public static int emitFlag() {
		return 1;
	}

	// CompoundCondition visits all its terms only while this is set
	public static int stopFlag() {
		return 1;
	}
}
