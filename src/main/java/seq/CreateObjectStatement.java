package seq;

import java.sql.SQLException;

/**
 * A user-defined aggregate: a name of the database for a Java class whose
 * instances (ResultState) compute the aggregate over the rows of a group.
 */
public class CreateObjectStatement implements Row {
	private final Database database;
	private final int id;
	private final String name;
	private final String className;
	private final boolean force;
	private Class<?> javaClass;

	public CreateObjectStatement(Database database, int id, String name, String className, boolean force) {
		this.database = database;
		this.id = id;
		this.name = name;
		this.className = className;
		this.force = force;
	}

	public Database getDatabase() {
		return database;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	// found by the name of a function alias
	public int getTypeCode() {
		return 9;
	}

	public String getClassName() {
		return className;
	}

	/** The statement that creates the aggregate again. */
	public String getSql() {
		StringBuilder sql = new StringBuilder("CREATE ");
		if (force)
			sql.append("FORCE ");
		sql.append("AGGREGATE ").append(Identifiers.quote(name));
		sql.append(" FOR ").append(ByteDecoder.quoteLiteral(className));
		return sql.toString();
	}

	/** A new instance of the aggregate's class, for one group. */
	public synchronized ResultState createResultState() throws SQLException {
		try {
			if (javaClass == null)
				javaClass = SafeClassLoader.loadAllowedClass(className);
			return (ResultState) javaClass.getDeclaredConstructor().newInstance();
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw ErrorFactory.create(90086, className);
		}
	}
}
