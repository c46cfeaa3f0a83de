package seq;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import seq.app.Application;

/**
 * The database console: its options, its sessions, the resources its pages are made of, and the
 * connections it opens for them.
 */
public class AppContext {

	/** Names of the console's options: hidden strings, empty in this build. */
	private static final String[] keys = new String[3];
	private static final int ALLOW_OTHERS = 0;
	private static final int TRACE = 1;
	private static final int TEXTS = 2;

	private final Map<String, String> options = new HashMap<String, String>();
	private final Map<String, CacheEntry3> entries = new HashMap<String, CacheEntry3>();
	private final Vector<RequestHandler> handlers = new Vector<RequestHandler>();
	private final SecureRandom random = new SecureRandom();
	private final String token = Long.toHexString(random.nextLong());
	private final String cacheTag = Long.toString(System.currentTimeMillis());

	/** The settings of the session that SessionInitializer opens. */
	private static String sessionName;
	private static boolean verbose;
	private static String arguments;
	private static boolean applet;
	private static String[] sessionEntries;
	private static int fontSize;
	private static boolean initialized;

	static void setName(String name) {
		sessionName = name;
	}

	static void setVerbose(boolean value) {
		verbose = value;
	}

	static void setArguments(String args) {
		arguments = args;
	}

	static void setApplet(boolean value) {
		applet = value;
	}

	static void setEntries(String[] entries) {
		sessionEntries = entries;
	}

	static void setFontSize(int size) {
		fontSize = size;
	}

	/** Opens the session with the settings given before. */
	static void initialize() {
		initialized = true;
		if (verbose)
			Application.logMessage(sessionName + " " + arguments + " " + fontSize + " " + java.util.Arrays.toString(sessionEntries));
	}

	/** The session keeps running in the background, unless it was opened for an applet. */
	static boolean shouldStartThread() {
		return initialized && !applet;
	}

	/** Ends the session. */
	static void finish() {
		initialized = false;
	}

	// flag holder: null on the normal path
	static int[] getFontSizes() {
		return null;
	}

	// flag holder: null on the normal path
	static int[] getFlags() {
		return null;
	}

	// flag holder: not null on the normal path
	static MenuAction[] getMenuActions() {
		return new MenuAction[0];
	}

	/** Takes the options as names, each followed by its value unless the next entry is a name again. */
	void configure(String[] args) {
		for (int i = 0; i < args.length; i++) {
			String name = args[i];
			if (i + 1 < args.length && !args[i + 1].startsWith("-")) {
				options.put(name, args[++i]);
			} else {
				options.put(name, Boolean.TRUE.toString());
			}
		}
	}

	private boolean isSet(int key) {
		return keys[key] != null && Boolean.parseBoolean(options.get(keys[key]));
	}

	boolean allowsRemoteAccess() {
		return isSet(ALLOW_OTHERS);
	}

	String getToken() {
		return token;
	}

	/** The tag that stays the same while the console runs, so that browsers may keep its resources. */
	String getCacheTag() {
		return cacheTag;
	}

	synchronized CacheEntry3 findEntry(String id) {
		return id == null ? null : entries.get(id);
	}

	/** Starts a session for a browser; its id is random. */
	synchronized CacheEntry3 createEntry() {
		String id = Long.toHexString(random.nextLong());
		CacheEntry3 entry = new CacheEntry3(this, id);
		entries.put(id, entry);
		return entry;
	}

	/** Ends a session and closes its connection. */
	synchronized void removeEntry(CacheEntry3 entry) {
		entries.remove(entry.id);
		entry.setConnection(null);
	}

	/** The bytes of one of the console's resources, or null when there is none under the path. */
	byte[] getResource(String path) {
		InputStream in = AppContext.class.getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		try {
			try {
				return in.readAllBytes();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			logError(e);
			return null;
		}
	}

	private String textsPath(String language) {
		return keys[TEXTS] == null ? null : keys[TEXTS] + language;
	}

	/** A language is supported when the console has its texts. */
	boolean isSupportedLanguage(String language) {
		String path = textsPath(language);
		return path != null && AppContext.class.getResource(path) != null;
	}

	/** Gives the session the texts of the language. */
	void setLanguage(CacheEntry3 session, String language) {
		String path = textsPath(language);
		byte[] data = path == null ? null : getResource(path);
		if (data == null) {
			return;
		}
		Properties texts = new Properties();
		try {
			texts.load(new java.io.ByteArrayInputStream(data));
		} catch (IOException e) {
			logError(e);
			return;
		}
		for (String name : texts.stringPropertyNames()) {
			session.put(name, texts.getProperty(name));
		}
	}

	/** Opens a connection to a database, telling the sink when it starts and how long it took. */
	Connection connect(String user, String host, String database, String password, LogSink sink) throws SQLException {
		sink.logStart();
		long start = System.currentTimeMillis();
		Connection con = DriverManager.getConnection(host + database, user, password);
		sink.logElapsed(System.currentTimeMillis() - start);
		return con;
	}

	void log(String message) {
		if (isSet(TRACE)) {
			Application.logMessage(message);
		}
	}

	void logMessage(String message) {
		log(message);
	}

	void logError(Throwable t) {
		Application.logException(String.valueOf(t.getMessage()), t);
	}

	void reportError(SQLException e) {
		logError(e);
	}

	void removeHandler(RequestHandler handler) {
		handlers.remove(handler);
	}

	/** Stops the console: its handlers are closed and its sessions ended. */
	synchronized void dispose() {
		for (RequestHandler handler : new Vector<RequestHandler>(handlers)) {
			handler.closeSocket();
		}
		handlers.clear();
		for (CacheEntry3 entry : entries.values()) {
			entry.setConnection(null);
		}
		entries.clear();
	}
}
