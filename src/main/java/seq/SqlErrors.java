package seq;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

// The SQLExceptions the JDBC classes of engine B throw; the message of a code comes from ErrorCodes2.
public final class SqlErrors {

	public static final SQLException notSupported = new SQLFeatureNotSupportedException();
	public static final SQLException UNSUPPORTED = notSupported;
	public static final SQLException NOT_SUPPORTED = notSupported;

	private SqlErrors() {
	}

	// flag holders: null on the normal path
	public static String getMode() {
		return null;
	}

	public static String mode() {
		return getMode();
	}

	public static String traceMode() {
		return getMode();
	}

	public static String getTrace() {
		return getMode();
	}

	public static SQLException unsupported() {
		return notSupported;
	}

	public static SQLException create(int code) {
		return new SQLException(ErrorCodes2.describe(code), null, code);
	}

	public static SQLException create(int code, String detail) {
		return new SQLException(ErrorFactory2.a(code, true, new Object[] {detail}), null, code);
	}

	public static SQLException newException(int code, String detail) {
		return create(code, detail);
	}

	public static SQLException createWithValue(int code, String value) {
		return create(code, value);
	}

	// an error of a code with the message of a second code and its parameters
	public static SQLException create(int code, int messageCode, Object param) {
		return new SQLException(ErrorFactory2.a(messageCode, param != null, new Object[] {param}), null, code);
	}

	// throws the error an answer of the engine carries
	public static void checkResult(Encoder result) throws SQLException {
		if (result != null && result.status == Encoder.ERROR) {
			throw new SQLException(result.getValue(), null, result.updateCount);
		}
	}

	public static SQLException translate(AppException2 e) {
		SQLException x = new SQLException(e.getMessage(), null, e.getCode());
		x.initCause(e);
		return x;
	}
}
