package seq;

import java.sql.SQLException;

/** Receives the messages and errors of a long database task, such as a restore. */
interface LogSink {

	void logCancel();

	void logElapsed(long elapsed);

	void logError(SQLException ex, String command);

	void logMessage(String msg);

	void logStart();

	void reportProgress(int stage, String table, int done, int count);
}
