package seq;

import java.sql.SQLException;

/**
 * An expression of a statement that derives expressions of its own kind.
 */
public abstract class Expression extends ColumnType {

	@Override
	public abstract Expression derive(Session2 session) throws SQLException;

	@Override
	public int getArity() {
		return 0;
	}
}
