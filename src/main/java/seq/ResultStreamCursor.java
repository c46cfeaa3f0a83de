/*
 * Walks a JDBC result set forward one row at a time, converting each column through
 * SqlType.readValue into a fresh ValueRow made by the connection object. Once the set is
 * exhausted, next closes the result set, returns the statement to its factory and clears the
 * current row, so getRow then yields null. Rewinding is not supported.
 */
package seq;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ResultStreamCursor implements Cursor3 {

	private final DbConnection    statementFactory;
	private final PreparedStatement statement;
	private final String          sql;
	private final Session2      connection;
	private final ResultSet       resultSet;
	private ValueRow            currentRow;

	ResultStreamCursor( DbConnection statementFactory, ResultSet resultSet,
			Session2 connection, String sql,
			PreparedStatement statement ) {
		this.connection = connection;
		this.statementFactory = statementFactory;
		this.resultSet = resultSet;
		this.sql = sql;
		this.statement = statement;
	}

	private void closeResources() throws SQLException {
		this.resultSet.close();
		this.statementFactory.releaseStatement( this.statement, this.sql );
	}

	public ValueRow getValueRow() {
		return this.currentRow;
	}

	public Row4 getRow() {
		return this.currentRow;
	}

	public boolean next() throws SQLException {
		boolean hasRow = this.resultSet.next();
		String[] activeStrings = BaseResult.getStrings();
		if ( !hasRow ) {
			closeResources();
			this.currentRow = null;
			return false;
		}
		this.currentRow = this.statementFactory.createRow();
		int index = 0;
		while ( index < this.currentRow.getColumnCount() ) {
			ColumnBinder column = this.statementFactory.getColumn( index );
			// JDBC column indexes start at 1, hence index + 1; the factory's column type chooses
			// the conversion.
			Row5 value =
					SqlType.readValue( this.connection,
							this.resultSet,
							index + 1,
							column.getType() );
			this.currentRow.setValue( index, value );
			index++;
			if ( activeStrings != null ) {
				break;
			}
		}
		return true;
	}

	public boolean rewind() {
		throw ErrorFactory.unsupported();
	}
}
