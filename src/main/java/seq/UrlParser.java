package seq;

/**
 * Reads a connection URL of the second engine into its settings: the driver
 * prefix, then the database, then ;key=value pairs. The database
 * is //host[:port]/name for a server, mem:name for a database in memory, or
 * [file:]path for one in files. The settings are kept under the keys below.
 */
final class UrlParser {
	static final String TYPE = "connection_type";
	static final String HOST = "host";
	static final String PORT = "port";
	static final String DATABASE = "database";

	// the driver's prefix is one of its hidden strings: empty here
	private static final String PREFIX = "";

	static final String SERVER = "server";
	static final String MEMORY = "mem";
	static final String FILE = "file";

	private UrlParser() {
	}

	/**
	 * The settings of the URL; rejected when it lacks the driver prefix that
	 * <code>hasPrefix</code> asks for, null when it is malformed.
	 */
	static Buffers parse(String url, boolean hasPrefix) {
		Buffers info = new Buffers();
		if (url == null) {
			info.setRejected(true);
			return info;
		}
		String rest = url.trim();
		if (hasPrefix) {
			if (!rest.regionMatches(true, 0, PREFIX, 0, PREFIX.length())) {
				info.setRejected(true);
				return info;
			}
			rest = rest.substring(PREFIX.length());
		}
		String[] parts = rest.split(";");
		for (int i = 1; i < parts.length; i++) {
			String pair = parts[i].trim();
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				return null;
			}
			info.lookup(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
		}
		String database = parts.length == 0 ? "" : parts[0].trim();
		if (database.startsWith("//")) {
			int slash = database.indexOf('/', 2);
			String hostPort = slash < 0 ? database.substring(2) : database.substring(2, slash);
			String name = slash < 0 ? "" : database.substring(slash + 1);
			int colon = hostPort.lastIndexOf(':');
			String host = colon < 0 ? hostPort : hostPort.substring(0, colon);
			if (host.length() == 0) {
				return null;
			}
			if (colon >= 0) {
				try {
					Integer.parseInt(hostPort.substring(colon + 1));
				} catch (NumberFormatException e) {
					return null;
				}
				info.lookup(PORT, hostPort.substring(colon + 1));
			}
			info.lookup(TYPE, SERVER);
			info.lookup(HOST, host);
			info.lookup(DATABASE, name);
		} else if (database.regionMatches(true, 0, MEMORY + ":", 0, 4)) {
			info.lookup(TYPE, MEMORY);
			info.lookup(DATABASE, database.substring(4));
		} else {
			if (database.regionMatches(true, 0, FILE + ":", 0, 5)) {
				database = database.substring(5);
			}
			if (database.length() == 0) {
				return null;
			}
			info.lookup(TYPE, FILE);
			info.lookup(DATABASE, database);
		}
		return info;
	}
}
