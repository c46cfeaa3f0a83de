package seq;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A session of the database console: the values its pages are filled with, its language and the
 * database connection it has opened.
 */
class CacheEntry3 {

	final AppContext app;
	final String id;
	final Map<String, Object> variables = new HashMap<String, Object>();
	Locale locale;
	private Connection connection;

	CacheEntry3(AppContext app, String id) {
		this.app = app;
		this.id = id;
	}

	synchronized Object get(String key) {
		return variables.get(key);
	}

	synchronized void put(String key, Object value) {
		variables.put(key, value);
	}

	void setAttribute(String key, Object value) {
		put(key, value);
	}

	/** Marks the step stored under the key as done without error: its value is then empty. */
	void markReady(String key) {
		put(key, "");
	}

	/** Takes the connection the session works on; one it had before is closed. */
	synchronized void setConnection(Connection connection) {
		if (this.connection != null && this.connection != connection) {
			try {
				this.connection.close();
			} catch (Exception e) {
				app.logError(e);
			}
		}
		this.connection = connection;
	}
}
