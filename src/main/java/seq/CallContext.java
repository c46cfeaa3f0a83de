package seq;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Locale;

/**
 * A session of a database of the second engine: the user it runs for, its
 * number, its modes, when it was opened, its current schema, the changes of
 * its running transaction and their savepoints. It takes the requests of its
 * connection (process) and runs their statements.
 */
public class CallContext {

	// kinds of requests
	static final int EXECUTE_DIRECT = 65547;
	static final int BATCH_DIRECT = 8;

	/** The database the session works on; callers know it by each of these names. */
	final AppConfig config;
	final AppConfig owner;
	final AppConfig engine;

	private final ReflectiveAccessor user;

	private final int id;

	private final long connectTime = System.currentTimeMillis();

	private boolean autoCommit;

	/** True if the session may change nothing. */
	boolean readOnly;

	/** True if the session acts for an administrator: it sees all sessions. */
	boolean preserved;

	/** The changes of the running transaction, in the order they were made. */
	ObjectList entries = new ObjectList();

	/** The savepoints of the running transaction. */
	SavepointList columns = new SavepointList();

	/** The schema that names without one stand in. */
	SequenceTag target;

	/** The schema the log last wrote the session's statements for. */
	SequenceTag tag;

	/** Makes the tables of SELECT INTO. */
	final ResultTableWriter resolver;

	private final OpcodeExecutor executor;

	private int maxRows;

	// the row limit of the request being run, 0 for the session's own
	private int requestMaxRows;

	private Long lastIdentity = Long.valueOf(0);

	// when the running statement started: CURRENT_DATE, CURRENT_TIME and NOW give this time
	private long statementTime = System.currentTimeMillis();

	// a statement that changes rows as one (INSERT ... SELECT, UPDATE): whether one runs, the autocommit before it,
	// and the number of changes held before it
	private boolean nested;
	private boolean nestedAutoCommit;
	private int nestedMark;

	private boolean closed;

	CallContext(AppConfig config, ReflectiveAccessor user, boolean autoCommit, boolean readOnly, int id) {
		this.config = config;
		this.owner = config;
		this.engine = config;
		this.user = user;
		this.autoCommit = autoCommit;
		this.readOnly = readOnly;
		this.id = id;
		this.target = config.schemaManager == null ? null : config.schemaManager.main;
		this.resolver = new ResultTableWriter(this);
		this.executor = new OpcodeExecutor(this);
	}

	public int getId() {
		return id;
	}

	int getContextId() {
		return id;
	}

	/** The number the client knows the session by. */
	int getHandle() {
		return id;
	}

	/** The database of the session. */
	AppConfig getDescriptor() {
		return config;
	}

	AppConfig getState() {
		return config;
	}

	AppConfig getSession() {
		return config;
	}

	ReflectiveAccessor getUser() {
		return user;
	}

	public String getUserName() {
		return user == null ? null : user.getName();
	}

	/** The name of the user, as the users are listed. */
	String getTarget() {
		return getUserName();
	}

	public long getConnectTime() {
		return connectTime;
	}

	public boolean isAutoCommit() {
		return autoCommit;
	}

	boolean hasMore() {
		return autoCommit;
	}

	/** True if what the session changes is committed at once: the log writes it as final. */
	boolean isComplete() {
		return autoCommit;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	boolean isPresent() {
		return readOnly;
	}

	public boolean isAdmin() {
		return preserved || user != null && user.isHandled();
	}

	/** True if the session may see the other sessions of its database. */
	boolean isShared() {
		return isAdmin();
	}

	/** True if the session sees all users. */
	boolean isMatchAll() {
		return isAdmin();
	}

	/** True if the user of the session has a right on the object of that name. */
	boolean isAccessible(Object name) throws AppException2 {
		return isAdmin() || user.getHandler().hasFlags(name, 15);
	}

	public int getMaxRows() {
		return maxRows;
	}

	/** The most rows the running request may answer. */
	int getLimit() {
		return requestMaxRows != 0 ? requestMaxRows : maxRows;
	}

	public Long getLastIdentity() {
		return lastIdentity;
	}

	Long getCount() {
		return lastIdentity;
	}

	/** The date the running statement started on. */
	Date getResult() {
		return Date.valueOf(new Date(statementTime).toString());
	}

	/** The time of day the running statement started at. */
	Time getCurrent() {
		return Time.valueOf(new Time(statementTime).toString());
	}

	/** When the running statement started. */
	Timestamp getDefault() {
		return new Timestamp(statementTime);
	}

	/** The schema of that name; the current schema for null. */
	SequenceTag getRoot(String name) throws AppException2 {
		return name == null ? target : config.schemaManager.find(name);
	}

	String getSchemaName(String name) throws AppException2 {
		return getRoot(name).text;
	}

	String resolve(String name) throws AppException2 {
		return getSchemaName(name);
	}

	String resolveKey(String name) throws AppException2 {
		return getSchemaName(name);
	}

	/** Makes the schema of that name the current one. */
	void release(String name) throws AppException2 {
		target = config.schemaManager.find(name);
	}

	/** The number of changes the running transaction holds. */
	public int getTransactionSize() {
		return entries.getSize();
	}

	/** Fails if the session may not change the structure of the database. */
	void flushPending() throws AppException2 {
		if (readOnly || config.isReadOnly()) {
			throw ErrorFactory2.create(32);
		}
	}

	/** Starts a statement whose changes stand or fall together. */
	void prepare() throws AppException2 {
		if (nested) {
			throw ErrorFactory2.errorOf(201);
		}
		nestedAutoCommit = autoCommit;
		autoCommit = false;
		nestedMark = entries.getSize();
		nested = true;
	}

	/** Ends such a statement: undoes its changes if it failed; commits if the session commits each statement. */
	void setDirty(boolean failed) {
		if (!nested) {
			return;
		}
		if (failed) {
			config.positionStore.rollbackToIndex(this, nestedMark, false);
		}
		nested = false;
		autoCommit = nestedAutoCommit;
		if (autoCommit) {
			commit();
		}
	}

	private void commit() {
		config.positionStore.flushPending(this);
	}

	private void rollback() {
		config.positionStore.flushAll(this);
	}

	/** Runs a request of the session's connection; the answer. */
	Encoder process(Encoder request) {
		if (closed) {
			return error(ErrorFactory2.create(91));
		}
		switch (request.status) {
		case EXECUTE_DIRECT:
			requestMaxRows = request.maxRows;
			try {
				return evaluate(request.mainString);
			} finally {
				requestMaxRows = 0;
			}
		case BATCH_DIRECT: {
			int n = request.rows.size();
			int[] counts = new int[n];
			for (int i = 0; i < n; i++) {
				Encoder r = evaluate((String) request.rows.get(i)[0]);
				if (r.status == Encoder.ERROR) {
					return r;
				}
				counts[i] = r.updateCount;
			}
			Encoder r = new Encoder(Encoder.UPDATE_COUNT);
			r.updateCounts = counts;
			return r;
		}
		default:
			return error(ErrorFactory2.errorOf(201));
		}
	}

	/**
	 * Runs a statement given as text: the compiled statement the database holds for the text in the current schema.
	 */
	Encoder evaluate(String sql) {
		statementTime = System.currentTimeMillis();
		try {
			Encoder own = runOwn(sql);
			if (own != null) {
				return own;
			}
		} catch (AppException2 e) {
			return error(e);
		}
		int cs = config.statements.find(target, sql);
		ExecutionContext statement = cs < 0 ? null : config.statements.getItem(cs);
		if (statement == null || !statement.valid) {
			try {
				statement = new PlanBuilder(this, config, new Tokenizer(sql)).compile();
			} catch (AppException2 e) {
				return error(e);
			}
			statement.name = sql;
			statement.tag = target;
			config.statements.retain(config.statements.add(cs, statement), id);
		}
		Encoder result = executor.execute(statement);
		if (autoCommit) {
			if (result.status == Encoder.ERROR) {
				rollback();
			} else {
				commit();
			}
		}
		return result;
	}

	/**
	 * Runs a statement of the session itself: COMMIT, ROLLBACK [TO SAVEPOINT name], SAVEPOINT name, RELEASE SAVEPOINT
	 * name, SET AUTOCOMMIT TRUE or FALSE, SET SCHEMA name (WORK may follow COMMIT and ROLLBACK); null for any other.
	 */
	private Encoder runOwn(String sql) throws AppException2 {
		String text = sql == null ? "" : sql.trim();
		if (text.endsWith(";")) {
			text = text.substring(0, text.length() - 1).trim();
		}
		String[] w = text.split("\\s+");
		String first = w[0].toUpperCase(Locale.ENGLISH);
		int n = w.length;
		if (n > 1 && w[1].equalsIgnoreCase("WORK")) {
			String[] rest = new String[n - 1];
			rest[0] = w[0];
			System.arraycopy(w, 2, rest, 1, n - 2);
			w = rest;
			n--;
		}
		if (first.equals("COMMIT") && n == 1) {
			commit();
		} else if (first.equals("ROLLBACK") && n == 1) {
			rollback();
		} else if (first.equals("ROLLBACK") && n == 4 && w[1].equalsIgnoreCase("TO")
				&& w[2].equalsIgnoreCase("SAVEPOINT")) {
			config.positionStore.rollbackTo(this, name(w[3]));
		} else if (first.equals("SAVEPOINT") && n == 2) {
			columns.add(name(w[1]), entries.getSize());
		} else if (first.equals("RELEASE") && n == 3 && w[1].equalsIgnoreCase("SAVEPOINT")) {
			int i = columns.indexOf(name(w[2]));
			if (i < 0) {
				throw ErrorFactory2.create(44, w[2]);
			}
			while (columns.getSize() > i) {
				columns.removeAt(columns.getSize() - 1);
			}
		} else if (first.equals("SET") && n == 3 && w[1].equalsIgnoreCase("AUTOCOMMIT")) {
			boolean on = w[2].equalsIgnoreCase("TRUE");
			if (!on && !w[2].equalsIgnoreCase("FALSE")) {
				return null;
			}
			if (on != autoCommit) {
				commit();
				autoCommit = on;
			}
		} else if (first.equals("SET") && n == 3 && w[1].equalsIgnoreCase("SCHEMA")) {
			release(name(w[2]));
		} else {
			return null;
		}
		Encoder r = new Encoder(Encoder.UPDATE_COUNT);
		r.updateCount = 0;
		return r;
	}

	// a name as written: quoted it stays as it is, else it is taken in upper case
	private static String name(String word) {
		if (word.length() > 1 && word.startsWith("\"") && word.endsWith("\"")) {
			return word.substring(1, word.length() - 1);
		}
		return word.toUpperCase(Locale.ENGLISH);
	}

	Encoder load(String sql) {
		return evaluate(sql);
	}

	Encoder find(String sql) {
		return evaluate(sql);
	}

	Encoder executeQuery(String sql) {
		return evaluate(sql);
	}

	Encoder executeDirect(String sql) {
		return evaluate(sql);
	}

	private static Encoder error(AppException2 e) {
		Encoder r = new Encoder(Encoder.ERROR);
		r.mainString = e.getMessage();
		r.sqlState = e.getDetail();
		r.errorCode = e.getCode();
		return r;
	}

	/** Ends the session: its transaction is rolled back, and it takes no more work. */
	public void close() {
		if (closed) {
			return;
		}
		rollback();
		config.contexts.removeSession(this);
		closed = true;
	}
}
