package seq;

import java.sql.SQLException;

/**
 * A scan that is told of the rows inserted into and deleted from its table while it is open.
 */
public interface ScanListener {

	void rowInserted(Session2 session, ValueRow row) throws SQLException;

	void rowDeleted(Session2 session, ValueRow row) throws SQLException;
}
