package seq;

import java.sql.SQLException;
import java.util.HashMap;

/**
 * An object of the database that can be granted rights on tables: its rights,
 * its remark, and the steps every database object takes when it is created,
 * renamed or dropped.
 */
public abstract class DbObject extends BaseStatement {
	protected Database database;
	protected String remark;
	private HashMap<Query, SqlClause2> clauses;
	private HashMap<PathNode, SqlClause2> nodeClauses;

	protected DbObject(Database database, int id, String name, String type) {
		init(database, id, name, type);
		this.database = database;
	}

	public String getName() {
		return getLabel();
	}

	public String getSqlName() {
		return getQuotedLabel();
	}

	public String getText() {
		return getSqlName();
	}

	public int getObjectKey() {
		return getIndex();
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public void setDescription(String text) {
		setRemark(text);
	}

	public abstract String fail(Query query, String name);

	public abstract String getCreateSQL();

	public abstract String getDropSQL();

	public abstract ValueList<Row> getDependents();

	public abstract void drop(Session2 session) throws SQLException;

	public abstract void unlink() throws SQLException;

	@Override
	public String resolve(Query query, String name) {
		return fail(query, name);
	}

	@Override
	public String getSql() {
		return getCreateSQL();
	}

	@Override
	public String getTemplate() {
		return getDropSQL();
	}

	@Override
	public void bind(Session2 session) throws SQLException {
		drop(session);
	}

	@Override
	public void flush() throws SQLException {
		unlink();
	}

	@Override
	public ValueList<Row> getChildren() {
		return getDependents();
	}

	protected void invalidate() {
		clear();
		database = null;
		clauses = null;
		nodeClauses = null;
	}

	// the right granted on a table
	public SqlClause2 getClause(Query table) {
		return clauses == null ? null : clauses.get(table);
	}

	public void addClause(Query table, SqlClause2 right) {
		if (clauses == null) {
			clauses = new HashMap<Query, SqlClause2>();
		}
		clauses.put(table, right);
	}

	// revokes the right on a table
	public void attach(Query table) {
		if (clauses != null) {
			clauses.remove(table);
		}
	}

	// whether a granted right covers all the rights asked (bits of 1 select, 2 delete, 4 insert, 8 update)
	public boolean hasRight(Query table, int rightMask) {
		SqlClause2 right = getClause(table);
		return right != null && (right.getFlags() & rightMask) == rightMask;
	}

	// the grant of a role
	public SqlClause2 getNodeClause(PathNode role) {
		return nodeClauses == null ? null : nodeClauses.get(role);
	}

	public void addNodeClause(PathNode role, SqlClause2 grant) {
		if (nodeClauses == null) {
			nodeClauses = new HashMap<PathNode, SqlClause2>();
		}
		nodeClauses.put(role, grant);
	}

	// revokes a role
	public void detach(PathNode role) {
		if (nodeClauses != null) {
			nodeClauses.remove(role);
		}
	}

	// whether the role is granted, directly or through a role granted
	public boolean hasNodeClause(PathNode role) {
		if (nodeClauses == null) {
			return false;
		}
		for (PathNode granted : nodeClauses.keySet()) {
			if (granted == role || granted.hasNodeClause(role)) {
				return true;
			}
		}
		return false;
	}
}
