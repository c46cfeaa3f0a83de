package seq;

import java.util.HashMap;

/**
 * The state of applying the grammar to one command: the command, the text
 * still to read and the completions the rules find, the words they complete
 * with the text that completes them.
 */
class ParseState extends Cursor4 {

	private String sql = "";
	private final HashMap<String, String> results = new HashMap<String, String>();

	void init(String sql) {
		this.sql = sql == null ? "" : sql;
		results.clear();
		setQuery(this.sql);
	}

	// starts reading the command again for the next rule
	void reset() {
		setQuery(sql);
	}

	@Override
	public void addCompletion(String text, String value, int kind) {
		super.addCompletion(text, value, kind);
		results.put(text, value);
	}

	HashMap<String, String> getResults() {
		return results;
	}
}
