package seq;

import java.sql.SQLException;
import java.util.Iterator;

/**
 * A role of the database: a named set of rights that is granted to users and to other roles. The rights of a role
 * are its own clauses and those of the roles granted to it.
 */
public class PathNode extends DbObject {

	private static int[] counters;

	public PathNode(Database database, int id, String name) {
		super(database, id, name, "");
	}

	public static int[] getCounters() {
		return counters;
	}

	/** Whether the given role is this one or is granted to it, directly or through other roles. */
	public boolean isLinkedTo(PathNode node) {
		if (node == this) {
			return true;
		}
		Iterator<SqlClause2> it = database.getClauses().iterator();
		while (it.hasNext()) {
			SqlClause2 clause = it.next();
			PathNode granted = clause.getParent();
			if (clause.getFrame() == this && granted != null && granted != this && granted.isLinkedTo(node)) {
				return true;
			}
		}
		return false;
	}

	/** Whether this role, or a role granted to it, holds the rights asked on the query's table. */
	public boolean grantsRight(Query query, int rightMask) {
		if (hasRight(query, rightMask)) {
			return true;
		}
		Iterator<SqlClause2> it = database.getClauses().iterator();
		while (it.hasNext()) {
			SqlClause2 clause = it.next();
			PathNode granted = clause.getParent();
			if (clause.getFrame() == this && granted != null && granted != this && granted.grantsRight(query, rightMask)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String fail(Query query, String name) {
		throw ErrorFactory.unsupported();
	}

	@Override
	public String getCreateSQL() {
		return "CREATE ROLE " + getSqlName();
	}

	@Override
	public String getDropSQL() {
		return "DROP ROLE " + getSqlName();
	}

	@Override
	public int getType() {
		return 7;
	}

	/** The clauses that grant rights to this role or grant this role to others. */
	@Override
	public ValueList<Row> getDependents() {
		ValueList dependents = ValueList.create();
		Iterator<SqlClause2> it = database.getClauses().iterator();
		while (it.hasNext()) {
			SqlClause2 clause = it.next();
			if (clause.getFrame() == this || clause.getParent() == this) {
				dependents.add(clause);
			}
		}
		return dependents;
	}

	@Override
	public void drop(Session2 session) throws SQLException {
		Iterator<SqlClause2> it = database.getClauses().iterator();
		ValueList<SqlClause2> dropped = ValueList.newList();
		while (it.hasNext()) {
			SqlClause2 clause = it.next();
			if (clause.getFrame() == this || clause.getParent() == this) {
				dropped.add(clause);
			}
		}
		for (Iterator<SqlClause2> d = dropped.iterator(); d.hasNext();) {
			database.removeClause(session, d.next());
		}
		database.removeObject(session, getObjectKey());
		invalidate();
	}

	@Override
	public void unlink() {
		// nothing to do
	}
}
