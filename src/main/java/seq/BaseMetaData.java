package seq;

import java.sql.SQLException;

/**
 * The trace base of the JDBC objects that name its steps setup, enter and describe.
 */
public class BaseMetaData extends BaseMetadata {

	protected void setup(TaggedLogger trace, int type, int id) {
		initTrace(trace, type, id);
	}

	protected void enter(String method) {
		traceCall(method);
	}

	protected void enter(String method, int arg) {
		traceCallWithArg(method, arg);
	}

	protected String describe() {
		return getTraceObjectName();
	}

	protected SQLException toSqlException(Exception e) {
		return toSQLException(e);
	}
}
