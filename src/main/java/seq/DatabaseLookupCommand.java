/*
 * Removes a named sequence generator from the database through the command's schema, after
 * committing the owning session and switching it to auto-commit; setName, and optionally
 * setIgnoreMissing, must be called before execute.
 */
package seq;

import java.sql.SQLException;

/**
 * Removes a sequence from its schema
 */
public class DatabaseLookupCommand extends BaseCommand {

	private String name;
	private boolean ignoreMissing;

	public DatabaseLookupCommand(Session2 session, Schema schema) {
		super(session, schema);
	}

	public void setIgnoreMissing(boolean ifExists) {
		this.ignoreMissing = ifExists;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int execute() throws SQLException {
		owner.commit(false);
		owner.setAutoCommit(true);
		Database db = owner.getDatabase();
		SequenceGenerator sequence = getSchema().findConstraint(name);
		if (sequence == null) {
			// A missing name raises an error only when ignoreMissing is false; otherwise execute
			// removes nothing and returns 0.
			if (!ignoreMissing) {
				throw ErrorFactory.create(90036, name);
			}
		} else {
			if (sequence.isCycle()) {
				throw ErrorFactory.create(90082, name);
			}
			db.removeSequence(owner, sequence);
		}
		return 0;
	}

}
