package seq;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * An embedded database of engine A: its users, schemas and their objects,
 * the rights, the comments, the meta records of its objects (their SQL by id)
 * and the counters that tell commands when to prepare again.
 */
public class Database {
	private final String name;
	private final boolean persistent;
	private boolean multiThreaded;
	private final HashMap<String, User> users = new HashMap<String, User>();
	private final QueryProfile profile = new QueryProfile();
	private final HashMap<String, Schema> schemas = new HashMap<String, Schema>();
	private final HashMap<String, Item2> aliases = new HashMap<String, Item2>();
	private final HashMap<String, ResultValue> settings = new HashMap<String, ResultValue>();
	private final HashMap<String, ColumnExpression> comments = new HashMap<String, ColumnExpression>();
	private final ArrayList<SqlClause2> records = new ArrayList<SqlClause2>();
	private final HashMap<Integer, String> meta = new HashMap<Integer, String>();
	private final HashMap<String, TaggedLogger> loggers = new HashMap<String, TaggedLogger>();
	private final HashMap<String, PathNode> roles = new HashMap<String, PathNode>();
	private final HashMap<String, CreateObjectStatement> aggregates = new HashMap<String, CreateObjectStatement>();
	private final HashMap<String, SequenceGenerator> sequences = new HashMap<String, SequenceGenerator>();
	private final HashMap<String, Visitor2> commands = new HashMap<String, Visitor2>();
	private PathNode publicRole;
	private CompareMode compareMode = new CompareMode(CompareMode.OFF, 0);
	private boolean readOnly;
	private int tempFiles;
	private int nextObjectId = 1;
	private long modificationId;
	private long metaVersion;
	private int maxRows;
	private boolean autoCommit = true;
	private boolean busy;
	private boolean delayedRun;
	private Session2 systemSession;
	private final Logger3 trace = new Logger3(null);
	private int nextSessionId;
	private int openSessions;

	// the databases that are open, by name
	private static final HashMap<String, Database> OPEN = new HashMap<String, Database>();

	public Database(String name, boolean persistent) {
		this.name = name;
		this.persistent = persistent;
	}

	public String getName() {
		return name;
	}

	public Database getDatabase() {
		return this;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public boolean isMultiThreaded() {
		return multiThreaded;
	}

	public Session2 getSystemSession() {
		return systemSession;
	}

	// ids of new objects; a fresh id is never one in use
	public synchronized int allocateObjectId(boolean needFresh, boolean dataFile) {
		int id = nextObjectId++;
		while (meta.containsKey(Integer.valueOf(id))) {
			id = nextObjectId++;
		}
		return id;
	}

	public synchronized long getModificationId() {
		return modificationId;
	}

	public synchronized long snapshotVersion() {
		return metaVersion;
	}

	public synchronized long currentVersion() {
		return metaVersion;
	}

	// marks data as changed, so that prepared commands run again
	public synchronized void modified() {
		modificationId++;
	}

	private synchronized void metaChanged() {
		metaVersion++;
		modificationId++;
	}

	public int getDefaultRowLimit(boolean scrollable, boolean updatable) {
		return maxRows;
	}

	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}

	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}

	public boolean isAutoCommit() {
		return autoCommit;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public boolean isBusy() {
		return busy;
	}

	public void commit(boolean ddl) throws SQLException {
		if (systemSession != null) {
			systemSession.commit(ddl);
		}
	}

	// the log of a part of the database
	public synchronized TaggedLogger getLogger(String part) {
		TaggedLogger log = loggers.get(part);
		if (log == null) {
			log = resolveStore(part);
			loggers.put(part, log);
		}
		return log;
	}

	public TaggedLogger getLog(String part) {
		return getLogger(part);
	}

	public TaggedLogger resolveStore(String part) {
		return trace.getChild(part);
	}

	// runs the work a delayed thread was started for: writes what is pending
	public void runDelayed(boolean flush) {
		delayedRun = flush;
		modified();
	}

	// the meta record of an object: its SQL under its id
	private synchronized void writeMeta(BaseStatement object) {
		String sql = object.getSql();
		if (sql != null) {
			meta.put(Integer.valueOf(object.getIndex()), sql);
		}
		metaChanged();
	}

	private synchronized void removeMeta(int id) {
		meta.remove(Integer.valueOf(id));
		metaChanged();
	}

	// drops an index
	public synchronized void removeObject(Session2 session, ObjectEntry index) throws SQLException {
		int id = index.getId();
		index.drop(session);
		removeMeta(id);
	}

	public void removeObject(Session2 session, int id) {
		removeMeta(id);
	}

	public void bind(Session2 session, int id) {
		removeMeta(id);
	}

	public void bindColumn(Session2 session, int id) {
		removeMeta(id);
	}

	public void bindParameter(Session2 session, int id) {
		removeMeta(id);
	}

	// the scans of the database's indexes
	public QueryProfile getProfile() {
		return profile;
	}

	// users
	public synchronized User findUser(String userName) {
		return users.get(userName);
	}

	public User getUser(String userName) throws SQLException {
		User user = findUser(userName);
		if (user == null) {
			throw ErrorFactory.create(90032, userName);
		}
		return user;
	}

	public synchronized ValueList<User> getUsers() {
		return ValueList.of(users.values());
	}

	public ValueList<User> getAllUsers() {
		return getUsers();
	}

	public synchronized void addObject(Session2 session, User user) {
		users.put(user.getName(), user);
		writeMeta(user);
	}

	public synchronized void removeUser(Session2 session, User user) throws SQLException {
		users.remove(user.getName());
		removeMeta(user.getIndex());
		user.drop(session);
	}

	public synchronized void renameObject(Session2 session, User user, String newName) throws SQLException {
		users.remove(user.getName());
		user.reset(newName);
		users.put(newName, user);
		writeMeta(user);
	}

	// renames an index of a schema
	public synchronized void renameObject(Session2 session, Index index, String newName) throws SQLException {
		Object o = index;
		if (o instanceof SchemaObject) {
			SchemaObject so = (SchemaObject) o;
			if (so.getOwner() instanceof Schema) {
				((Schema) so.getOwner()).renameObject(so, newName);
			}
		}
		metaChanged();
	}

	public void updateObject(Session2 session, User user) {
		writeMeta(user);
	}

	// writes an object again after a change, such as a new comment
	public void updateObject(Session2 session, Item2 object) {
		if (object instanceof BaseStatement) {
			writeMeta((BaseStatement) object);
		} else {
			metaChanged();
		}
	}

	public void writeUser(Session2 session, User user) throws SQLException {
		writeMeta(user);
	}

	// schemas
	public synchronized Schema findSchema(String schemaName) {
		return schemas.get(schemaName);
	}

	public Schema getSchema(String schemaName) throws SQLException {
		Schema schema = findSchema(schemaName);
		if (schema == null) {
			throw ErrorFactory.create(90079, schemaName);
		}
		return schema;
	}

	public synchronized Collection<Schema> getSchemas() {
		return new ArrayList<Schema>(schemas.values());
	}

	public synchronized void addObject(Session2 session, Schema schema) {
		schemas.put(schema.getLabel(), schema);
		writeMeta(schema);
	}

	public synchronized void removeSchema(Session2 session, Schema schema) throws SQLException {
		schemas.remove(schema.getLabel());
		int id = schema.getIndex();
		schema.bind(session);
		removeMeta(id);
	}

	public void writeSchema(Session2 session, Schema schema) throws SQLException {
		writeMeta(schema);
	}

	// the tables of all schemas
	public synchronized ValueList<Query> getQueries() {
		ValueList<Query> list = ValueList.create();
		for (Schema schema : schemas.values()) {
			list.addAll(schema.getAllTables());
		}
		return list;
	}

	public void writeQuery(Session2 session, Query query) throws SQLException {
		metaChanged();
	}

	// the objects of a kind (3 constraints, 4 aliases, 5 sequences, 11 constants) of all schemas
	public synchronized ValueList getEntries(int type) {
		ValueList list = ValueList.create();
		for (Schema schema : schemas.values()) {
			list.addAll(schema.getAllByType(type));
		}
		return list;
	}

	public void writeEntry(Session2 session, Object entry) throws SQLException {
		metaChanged();
	}

	// the tables a session opened for itself are dropped with it
	public void release(Session2 session, Query query) throws SQLException {
		query.drop(session);
		metaChanged();
	}

	// function aliases
	@SuppressWarnings("unchecked")
	public synchronized <T extends Item2> T findObject(String aliasName) {
		return (T) aliases.get(aliasName);
	}

	public synchronized void addAlias(Session2 session, Item2 alias) {
		aliases.put(alias.getName(), alias);
		metaChanged();
	}

	public synchronized void removeObject(Session2 session, Item2 alias) {
		aliases.remove(alias.getName());
		metaChanged();
	}

	// settings
	public synchronized ResultValue findSetting(String settingName) {
		return settings.get(settingName);
	}

	public synchronized void addObject(Session2 session, ResultValue setting) {
		settings.put(setting.getLabel(), setting);
		writeMeta(setting);
	}

	public synchronized void removeObject(Session2 session, ResultValue setting) throws SQLException {
		settings.remove(setting.getLabel());
		removeMeta(setting.getIndex());
	}

	// comments, by the type and name of the object they describe
	public synchronized ColumnExpression findExpression(Item2 target) {
		return comments.get(ColumnExpression.typeAndName(target));
	}

	public synchronized void addExpression(Session2 session, ColumnExpression comment) {
		comments.put(comment.getLabel(), comment);
		writeMeta(comment);
	}

	public void updateExpression(Session2 session, ColumnExpression comment) {
		writeMeta(comment);
	}

	public synchronized void removeExpression(Session2 session, ColumnExpression comment) throws SQLException {
		comments.values().remove(comment);
		int id = comment.getIndex();
		comment.bind(session);
		removeMeta(id);
	}

	// rights
	public synchronized ValueList<SqlClause2> getClauses() {
		return ValueList.of(records);
	}

	public synchronized void addRecord(Session2 session, SqlClause2 right) {
		records.add(right);
		writeMeta(right);
	}

	public void updateRecord(Session2 session, SqlClause2 right) {
		writeMeta(right);
	}

	public synchronized void removeRecord(Session2 session, SqlClause2 right) throws SQLException {
		records.remove(right);
		int id = right.getIndex();
		right.bind(session);
		removeMeta(id);
	}

	public void removeClause(Session2 session, SqlClause2 right) throws SQLException {
		removeRecord(session, right);
	}

	// how the database compares texts
	public CompareMode getCollation() {
		return compareMode;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	// changes are refused while the database is read only
	public void checkAccess() throws SQLException {
		if (readOnly) {
			throw ErrorFactory.create(90097);
		}
	}

	// a change of rows of the table (a right other than SELECT) needs a database that can be written
	public void prepareQuery(Query query, int right) throws SQLException {
		if ((right & ~1) != 0) {
			checkAccess();
		}
	}

	// files
	public synchronized String createTempFileName() throws SQLException {
		try {
			return DiskFileSystem.getInstance().createTempFile(name + "." + (++tempFiles), ".temp.db", true, true);
		} catch (java.io.IOException e) {
			throw ErrorFactory.create(e, name);
		}
	}

	public LobStream openStream(String fileName, String mode, boolean mustExist) throws SQLException {
		if (mustExist && !DiskFileSystem.getInstance().fileExists(fileName)) {
			throw ErrorFactory.create(90124, fileName);
		}
		return LobStream.open(fileName, mode == null || mode.length() == 0 ? "rw" : mode);
	}

	// roles; the role every user has is made with the database
	public synchronized PathNode getAccessNode() {
		if (publicRole == null) {
			publicRole = new PathNode(this, 0, "PUBLIC");
			roles.put(publicRole.getName(), publicRole);
		}
		return publicRole;
	}

	public synchronized PathNode findRole(String roleName) {
		getAccessNode();
		return roles.get(roleName);
	}

	public PathNode findNode(String roleName) {
		return findRole(roleName);
	}

	public synchronized ValueList<PathNode> getPathNodes() {
		getAccessNode();
		return ValueList.of(roles.values());
	}

	public synchronized void addObject(Session2 session, PathNode role) {
		roles.put(role.getName(), role);
		writeMeta(role);
	}

	public void writePathNode(Session2 session, PathNode role) throws SQLException {
		writeMeta(role);
	}

	// a right by the name of the object it is on
	public synchronized SqlClause2 findRight(String objectName) {
		for (SqlClause2 right : records) {
			if (objectName.equals(right.getName())) {
				return right;
			}
		}
		return null;
	}

	// aggregates
	public synchronized CreateObjectStatement findAlias(String aggregateName) {
		return aggregates.get(aggregateName);
	}

	public synchronized void addObject(Session2 session, CreateObjectStatement aggregate) {
		aggregates.put(aggregate.getName(), aggregate);
		String sql = aggregate.getSql();
		if (sql != null) {
			meta.put(Integer.valueOf(aggregate.getId()), sql);
		}
		metaChanged();
	}

	public synchronized void removeObject(Session2 session, CreateObjectStatement aggregate) {
		aggregates.remove(aggregate.getName());
		removeMeta(aggregate.getId());
	}

	// function aliases, under the names the commands use
	public <T extends Item2> T findEntry(String aliasName) {
		return findObject(aliasName);
	}

	public void addIndex(Session2 session, Item2 alias) {
		addAlias(session, alias);
	}

	// sequences
	public synchronized void register(Session2 session, SequenceGenerator sequence) {
		sequences.put(sequence.getName(), sequence);
		metaChanged();
	}

	public synchronized SequenceGenerator findSequence(String sequenceName) {
		return sequences.get(sequenceName);
	}

	public synchronized void removeSequence(Session2 session, SequenceGenerator sequence) {
		sequences.remove(sequence.getName());
		metaChanged();
	}

	public void updateSequence(Session2 session, SequenceGenerator sequence) {
		metaChanged();
	}

	// constraints
	public synchronized void removeObject(Session2 session, Plan constraint) throws SQLException {
		int id = constraint.getIndex();
		removeFromSchema(constraint);
		constraint.bind(session);
		removeMeta(id);
	}

	// a new object of a schema, a new table
	public synchronized void addObject(Session2 session, BaseStatement object) {
		addToSchema(object);
		writeMeta(object);
	}

	public synchronized void addObject(Session2 session, Query table) {
		addToSchema(table);
		metaChanged();
	}

	private void addToSchema(Object object) {
		if (object instanceof SchemaObject) {
			SchemaObject o = (SchemaObject) object;
			Object owner = o.getOwner();
			if (owner instanceof Schema) {
				((Schema) owner).addObject(o);
			}
		}
	}

	// objects of a schema that is dropped, and dropped tables
	public synchronized void store(Session2 session, Object object) throws SQLException {
		removeFromSchema(object);
		if (object instanceof BaseStatement) {
			BaseStatement o = (BaseStatement) object;
			int id = o.getIndex();
			o.bind(session);
			removeMeta(id);
		} else if (object instanceof Query) {
			for (Object index : getEntries(1)) {
				if (((ObjectEntry) index).getQuery() == object) {
					((ObjectEntry) index).drop(session);
				}
			}
			((Query) object).drop(session);
			metaChanged();
		} else {
			metaChanged();
		}
	}

	public void removeSchemaObject(Session2 session, Query table) throws SQLException {
		store(session, table);
	}

	public void remove(Session2 session, Query table) throws SQLException {
		store(session, table);
	}

	private void removeFromSchema(Object object) {
		if (object instanceof SchemaObject) {
			SchemaObject o = (SchemaObject) object;
			Object owner = o.getOwner();
			if (owner instanceof Schema) {
				((Schema) owner).removeObject(o);
			}
		}
	}

	// the schema of that name is gone: commands prepare again
	public void refresh(Session2 session, String schemaName) {
		metaChanged();
	}

	// drops the meta record of an object
	public void findTable(Session2 session, int id) {
		removeMeta(id);
	}

	// the rows a script writes after the users and roles: schemas, function aliases and aggregates, rights, comments
	public synchronized ValueList<Row> getMainRows() {
		return new ValueList<Row>(schemas.values());
	}

	public synchronized ValueList<Row> getExtraRows() {
		return new ValueList<Row>(aggregates.values());
	}

	public synchronized ValueList<Row> getLinkRows() {
		return new ValueList<Row>(records);
	}

	public synchronized ValueList<Row> getOtherRows() {
		return new ValueList<Row>(comments.values());
	}

	public synchronized void writeRow(Session2 session, Row row) throws SQLException {
		if (row instanceof BaseStatement) {
			writeMeta((BaseStatement) row);
		} else {
			metaChanged();
		}
	}

	// prepared commands kept under a name
	public synchronized void register(String commandName, Visitor2 command) {
		commands.put(commandName, command);
	}

	public synchronized Visitor2 lookup(String commandName) throws SQLException {
		Visitor2 command = commands.get(commandName);
		if (command == null) {
			throw ErrorFactory.create(42102, commandName);
		}
		return command;
	}

	/**
	 * The database of that name, for a new session of the user. The first
	 * session opens it: it makes the user its administrator and the schema
	 * PUBLIC, and runs the script file the database was saved to.
	 */
	public static Session2 connect(String name, String userName) throws SQLException {
		synchronized (OPEN) {
			Database db = OPEN.get(name);
			if (db == null) {
				db = new Database(name, true);
				db.open(userName);
				OPEN.put(name, db);
			}
			User user = db.findUser(userName);
			if (user == null) {
				throw ErrorFactory.create(28000, userName);
			}
			db.openSessions++;
			return db.createSession(user);
		}
	}

	// while the database is opened, the rows its script puts back are not checked again
	public boolean skipsValidation() {
		return opening;
	}

	private boolean opening;

	private void open(String userName) throws SQLException {
		User admin = new User(this, allocateObjectId(false, true), userName, true);
		admin.setValid(true);
		users.put(userName, admin);
		Schema main = new Schema(this, allocateObjectId(false, true), "PUBLIC", admin, true);
		schemas.put(main.getLabel(), main);
		systemSession = createSession(admin);
		if (DiskFileSystem.getInstance().fileExists(getScriptFileName())) {
			ScriptRunner runner = new ScriptRunner(systemSession);
			runner.setFileName(getScriptFileName());
			opening = true;
			try {
				runner.execute();
			} finally {
				opening = false;
			}
			systemSession.commit(false);
		}
	}

	public synchronized Session2 createSession(User user) {
		Session2 session = new Session2(user, ++nextSessionId, "PUBLIC");
		session.setDatabase(this);
		return session;
	}

	// the file the database is saved to: a script of its tables, their rows and indexes
	public String getScriptFileName() {
		return name + ".script.sql";
	}

	/** A session ends; with the last one the database is saved to its file and closed. */
	public void closeSession(Session2 session) throws SQLException {
		session.rollback();
		synchronized (OPEN) {
			if (--openSessions > 0) {
				return;
			}
			OPEN.remove(name);
			if (persistent && !readOnly) {
				save();
			}
		}
	}

	// writes the script file: each table, its rows and its indexes, a statement a line
	private synchronized void save() throws SQLException {
		StringBuilder script = new StringBuilder();
		for (Query table : getQueries()) {
			if (!(table instanceof RowSource2) || table.isTemporary()) {
				continue;
			}
			script.append(table.getSqlText()).append('\n');
			ResultCursor2 rows = table.openCursor(systemSession);
			while (rows.next()) {
				script.append("INSERT INTO ").append(table.getSql()).append(" VALUES(");
				Row5[] values = rows.getValues();
				for (int i = 0; i < values.length; i++) {
					script.append(i == 0 ? "" : ", ").append(toScriptSql(values[i]));
				}
				script.append(")\n");
			}
		}
		for (Object index : getEntries(1)) {
			script.append(((TableIndex) index).getSql()).append('\n');
		}
		String fileName = getScriptFileName();
		try {
			java.io.Writer w = new java.io.OutputStreamWriter(FileUtils2.openOutput(fileName, false),
					DebugFlags.defaultCharsetName);
			try {
				w.write(script.toString());
			} finally {
				w.close();
			}
		} catch (java.io.IOException e) {
			throw ErrorFactory.create(e, fileName);
		}
	}

	// a value as the script writes it: a text on one line, a time or bytes as a text its column reads back
	private static String toScriptSql(Row5 value) {
		int type = value.getType();
		if (type == 12) {
			return ByteDecoder.quoteLiteral(value.toHexString());
		}
		if (type != 13 && type != 23) {
			return value.getSQL();
		}
		String s = value.getString();
		if (s.indexOf('\n') < 0 && s.indexOf('\r') < 0) {
			return ByteDecoder.quoteLiteral(s);
		}
		StringBuilder b = new StringBuilder("U&'");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'') {
				b.append("''");
			} else if (c == '\\') {
				b.append("\\\\");
			} else if (c < ' ') {
				b.append('\\').append(String.format("%04X", (int) c));
			} else {
				b.append(c);
			}
		}
		return b.append('\'').toString();
	}

	// an index of a schema
	public synchronized void addSchemaObject(Session2 session, SchemaObject object) {
		addToSchema(object);
		metaChanged();
	}
}
