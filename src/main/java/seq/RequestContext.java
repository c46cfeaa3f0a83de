package seq;

import java.net.URLConnection;
import java.util.Properties;

/**
 * A request to the database console: its parameters, the session it belongs to, and the type of the
 * content that answers it. The servlet uses it as it is; RequestHandler, which serves a socket itself,
 * extends it.
 */
class RequestContext {

	protected final AppContext app;
	protected Properties params = new Properties();
	protected CacheEntry3 session;
	protected boolean useToken;
	protected String contentType;
	protected String language;
	protected volatile boolean stopped;
	int lastStage;
	long lastReportTime;
	private boolean cacheable;

	RequestContext(AppContext app) {
		this.app = app;
	}

	/** A request to the key service: the connection it came over (none for a local one), its owner and host. */
	private Connection2 connection;
	String owner;
	String host;

	RequestContext(Connection2 connection, String owner, String host) {
		this((AppContext) null);
		this.connection = connection;
		this.owner = owner;
		this.host = host;
	}

	Connection2 getConnection() {
		return connection;
	}

	void setup(CacheEntry3 session, Properties params) {
		this.session = session;
		this.params = params;
	}

	/**
	 * Works out how the file asked for is answered: its content type, whether browsers may keep it, and a
	 * session for the pages that show one. Returns the name of the content to send.
	 */
	String processRequest(String file, String hostAddress) {
		String type = URLConnection.guessContentTypeFromName(file);
		contentType = type == null ? "application/octet-stream" : type;
		boolean page = contentType.endsWith("html");
		cacheable = !page;
		if (page && session == null) {
			session = app.createEntry();
			app.log(hostAddress + " " + file);
		}
		return file;
	}

	CacheEntry3 getEntry() {
		return session;
	}

	String getContentType() {
		return contentType;
	}

	boolean isCacheable() {
		return cacheable;
	}

	/** Ends the session; nothing further is shown. */
	protected String close() {
		if (session != null) {
			app.removeEntry(session);
			session = null;
		}
		return "";
	}

	/** Runs a command asked for by a page; a plain request runs none and answers false. */
	protected boolean dispatch(String caller, String command, String argument, String target) {
		return false;
	}

	/** The connection of the session is open: the progress of the last task starts anew. */
	void finishConnect() {
		lastStage = 0;
		lastReportTime = 0;
	}

	/** The text a page shows for an error; with causes, those of the error follow it. */
	String formatError(Exception e, boolean withCauses) {
		StringBuilder text = new StringBuilder(TemplateParser.escapeHtml(e.toString()));
		for (Throwable t = e.getCause(); withCauses && t != null; t = t.getCause()) {
			text.append('\n').append(TemplateParser.escapeHtml(t.toString()));
		}
		return text.toString();
	}
}
