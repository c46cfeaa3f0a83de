package seq;

/**
 * A database of the second engine as ObjectCache keeps it: its type and path
 * (the key it is cached under), its number, its state, and what it is made
 * of once open: its settings, names, schemas, users and rights, sessions,
 * transactions, compiled statements, system tables and log.
 */
public class AppConfig {

	// states (ObjectCache refuses a database while it is 4, opening, or 8, closing)
	static final int ONLINE = 1;
	static final int OPENING = 4;
	static final int CLOSING = 8;
	static final int SHUTDOWN = 16;

	/** The number ObjectCache knows the database by. */
	int id;

	private final String type;

	private final String key;

	private final String name;

	private int state = SHUTDOWN;

	/** The settings of the URL the database was opened with. */
	private final Buffers urlProperties;

	/** The settings kept with the database. */
	private SettingsFilter properties;

	/** The collation the matchers of the sessions compare by. */
	LocaleCollator caseMapper = new LocaleCollator();

	/** Makes the names of the objects of the database. */
	NameFactory nameManager;

	/** The schemas with their tables and sequences; callers know it by each of these names. */
	SchemaCatalog schemaManager;
	SchemaCatalog catalog;
	SchemaCatalog types;
	SchemaCatalog sessions;
	SchemaCatalog segmentStore;

	/** The schemas that views of any schema may read from: the system schema. */
	final HashBag excluded = new HashBag();

	/** The sessions; its current one is the session of the system. */
	SessionManager contexts;

	/** The users. */
	private ConfigStore userManager;

	/** The grantees (users and roles) and their rights. */
	private SyncRegistry granteeManager;

	/** The changes of the running transactions of all sessions. */
	ChangeTracker positionStore;

	/** The statements compiled for the sessions. */
	ObjectIndex statements;

	/** The system tables. */
	Handler2 dbInfo;

	/** The log of the database; none for a database in memory. */
	SequenceRunner log;

	/** The aliases of the functions: alias to the name of the Java method; the built-in ones to start with. */
	private final ObjectMap2 aliases = SqlFunctions.buildTable();

	/** The files of the database. */
	private final FileStore fileAccess = new LocalFileSystem();

	/** True if names are checked strictly. */
	boolean strictNames;

	/** True if the sizes of the values a column takes are enforced. */
	boolean optionEnabled;

	/** False while the rows of a script are read in: the keys of the tables are not checked. */
	boolean referentialIntegrity = true;

	private boolean readOnly;

	private boolean filesReadOnly;

	/** True while the structure has changed since the last checkpoint. */
	private boolean metaDirty;

	AppConfig(String type, String key, String name, Buffers properties) {
		this.type = type;
		this.key = key;
		this.name = name;
		this.urlProperties = properties == null ? new Buffers() : properties;
	}

	String getType() {
		return type;
	}

	String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	int getState() {
		return state;
	}

	/** The path of the database (its key: a file path, or the name of a database in memory). */
	String getPath() {
		return key;
	}

	String getHomePath() {
		return getPath();
	}

	String getPrimaryLocation() {
		return getPath();
	}

	/** True if the files of the database are read from the class path (a type neither memory nor file). */
	boolean hasAlternateLocation() {
		return !isMemory() && !UrlParser.FILE.equals(type);
	}

	String getAlternateLocation() {
		return hasAlternateLocation() ? getPath() : null;
	}

	boolean isMemory() {
		return UrlParser.MEMORY.equals(type);
	}

	/** Opens the database: makes its parts, reads its settings, opens its log. */
	synchronized void initialize() throws AppException2 {
		state = OPENING;
		try {
			nameManager = new NameFactory();
			schemaManager = new SchemaCatalog(this);
			catalog = types = sessions = segmentStore = schemaManager;
			excluded.add(SchemaCatalog.SYSTEM_SCHEMA);
			granteeManager = null;
			userManager = new ConfigStore(this);
			contexts = new SessionManager(this, userManager.getRoot());
			positionStore = new ChangeTracker(this);
			statements = new ObjectIndex(this);
			dbInfo = Handler2.create(this);
			properties = new SettingsFilter(this);
			if (!isMemory()) {
				properties.initialize();
			}
			properties.copyFrom(urlProperties);
			properties.finish();
			if (!isMemory()) {
				log = new SequenceRunner();
				log.start(this);
			}
			state = ONLINE;
		} catch (AppException2 e) {
			close(-1);
			throw e;
		} catch (RuntimeException e) {
			close(-1);
			throw e;
		}
	}

	/** Closes the sessions and the log (-1 at once, 0 as usual); the database leaves the cache. */
	synchronized void close(int mode) {
		state = CLOSING;
		if (contexts != null) {
			contexts.closeAll();
		}
		if (log != null) {
			log.transition(mode);
			log = null;
		}
		state = SHUTDOWN;
		ObjectCache.remove(this);
	}

	/** Opens a session for the user, who gives his password. */
	synchronized CallContext getCallContext(String user, String password) throws AppException2 {
		ReflectiveAccessor u = userManager.findOrCreate(user, password);
		CallContext session = contexts.createSession(this, u, readOnly, u.isHandled());
		if (log != null) {
			log.dispatch(session);
		}
		return session;
	}

	/** The grantees of the database, made once. */
	SyncRegistry createRegistry() throws AppException2 {
		if (granteeManager == null) {
			granteeManager = new SyncRegistry();
		}
		return granteeManager;
	}

	SyncRegistry typeNames() {
		return granteeManager;
	}

	ConfigStore getUserManager() {
		return userManager;
	}

	ConfigStore fields() {
		return userManager;
	}

	ObjectMap2 attributes() {
		return aliases;
	}

	SettingsFilter getSettings() {
		return properties;
	}

	SettingsFilter getProperties() {
		return properties;
	}

	/** The settings of the URL. */
	Buffers settings() {
		return urlProperties;
	}

	FileStore files() {
		return fileAccess;
	}

	/** What the database's files are written through. */
	Object getHost() {
		return fileAccess;
	}

	boolean isReadOnly() {
		return readOnly;
	}

	boolean isFilesReadOnly() {
		return filesReadOnly;
	}

	/** True if the settings file may not be written. */
	boolean isLocked() {
		return filesReadOnly || hasAlternateLocation();
	}

	/** True if the database writes nothing to its files. */
	boolean isSilent() {
		return filesReadOnly;
	}

	void setSuspended(boolean check) {
		referentialIntegrity = check;
	}

	/** Makes the database read-only, its files too. */
	void applyPrimaryOption() {
		readOnly = true;
		filesReadOnly = true;
	}

	/** Makes the files of the database read-only. */
	void applySecondaryOption() {
		filesReadOnly = true;
	}

	void setModified(boolean dirty) {
		metaDirty = dirty;
	}
}
