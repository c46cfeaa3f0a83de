package seq;

import java.sql.SQLException;

/**
 * The log a transaction that was prepared but not finished is kept in: the outcome decided for it later is
 * written over its prepare record.
 */
public interface Journal {

	// marks the prepared transaction of a session, whose record is at the position, committed or rolled back
	void record(boolean commit, int position, int sessionId, int blockCount) throws SQLException;
}
