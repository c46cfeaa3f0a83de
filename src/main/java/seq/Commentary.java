package seq;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/** The comment lines of a session file, in the order they were read, and the session's entries by number. */
public class Commentary {

	final SessionLoader owner;
	private final Vector<String> comments = new Vector<String>();
	/** The session's entries by their unique number; an entry not read yet stands as null. */
	private final Map<Integer, Object> entries = new HashMap<Integer, Object>();

	Commentary(SessionLoader owner) {
		this.owner = owner;
	}

	void addComment(String text) {
		comments.add(text);
	}

	void register(Object entry, int number) {
		entries.put(number, entry);
	}
}
