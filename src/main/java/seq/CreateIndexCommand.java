/*
 * Builds and registers a sequence generator in the session's schema, with its current value,
 * increment and cache size taken from three optional expressions that default to 1, 1 and 32. If a
 * constraint with the same name already exists, execute either raises error 90035 or, when
 * ifNotExists is set, returns 0 without creating anything.
 */
package seq;

import java.sql.SQLException;

public class CreateIndexCommand extends BaseCommand {

	private String name;
	private boolean unique;
	private Expression keyColumns;
	private Expression includeColumns;
	private Expression whereClause;
	private boolean ifNotExists;

	public CreateIndexCommand(Session2 owner, Schema options) {
		super(owner, options);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUnique(boolean unique) {
		this.unique = unique;
	}

	@Override
	public int execute() throws SQLException {
		owner.setAutoCommit(true);
		Database db = owner.getDatabase();
		if (getSchema().findConstraint(name) != null) {
			if (!ifNotExists) throw ErrorFactory.create(90035, name);
			return 0;
		}

		// allocateId is reached only after the name check has passed.
		int value = allocateId(false, true);
        SequenceGenerator gen = new SequenceGenerator(getSchema(), value, name, ifNotExists);
        gen.setCurrentValue(resolveOption(keyColumns, 1L));
        gen.setIncrement(resolveOption(includeColumns, 1L));
        gen.setCacheSize(resolveOption(whereClause, 32L));
        db.register(owner, gen);
        return 0;

	}

	/**
	 * A null expression yields the default, so an unset whereClause gives a cache size of 32.
	 * Otherwise the expression is first derived against the session and then evaluated to a long.
	 */
	private long resolveOption(Expression expr, long defaultValue) throws SQLException {
		if (expr == null) return defaultValue;
		Expression initialized = expr.derive(owner);
		return initialized.resolve(owner).getLongValue();
	}

	public void setKeyColumns(Expression columns) {
		keyColumns = columns;
	}

	public void setIncludeColumns(Expression columns) {
		includeColumns = columns;
	}

	public void setIfNotExists(boolean flag) {
		ifNotExists = flag;
	}

	public void setWhereClause(Expression clause) {
		whereClause = clause;
	}
}
