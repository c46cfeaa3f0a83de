/*
 * Builds DetailedSqlException instances from numeric codes and parameter strings through many thin
 * entry points, and most of them end in create(int, Throwable, String...). It also converts
 * between SQLException, IOException and unchecked exceptions. Messages come from ErrorCodes
 * through format, which fills numbered placeholders and appends any parameters left over. Helpers
 * that throw IllegalStateException cover conditions that have no code. A static array of menu
 * actions is kept here and shared by every caller through its getter and setter.
 */
package seq;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

public class ErrorFactory {

	/**
	 * Static and set without any check, so the last setMenuActions call holds for the whole JVM;
	 * it is null until first set.
	 */
	private static MenuAction[] menuActions;

	public static MenuAction[] getMenuActions() {
		return menuActions;
	}

	public static void setMenuActions(MenuAction[] actions) {
		menuActions = actions;
	}

	public static FlagHolder[] getFlags() {
		return null;
	}

	// the message of a code comes from ErrorCodes; where it is not there, the code stands for it
	static String format(int code, String... params) {
		String text = ErrorCodes.messageFor(code);
		StringBuilder buf = new StringBuilder(text == null || text.length() == 0 ? "" + code : text);
		// Each parameter replaces the first {i} in the text, and a non-null parameter with no
		// placeholder is appended. For example, text 'Bad {0}' with x and y gives 'Bad x, y', and
		// text 'Failed' with a and b gives 'Failed: a, b'.
		for (int i = 0; params != null && i < params.length; i++) {
			String key = "{" + i + "}";
			int at = buf.indexOf(key);
			if (at >= 0) {
				buf.replace(at, at + key.length(), String.valueOf(params[i]));
			} else if (params[i] != null) {
				buf.append(i == 0 ? ": " : ", ").append(params[i]);
			}
		}
		return buf.toString();
	}

	public static DetailedSqlException create(int code, String... params) {
		return create(code, null, params);
	}

	public static DetailedSqlException create(int code, Throwable cause, String... params) {
		// The code is passed both as its decimal text and as the number; the cause may be null.
		return new DetailedSqlException(format(code, params), null, String.valueOf(code), code, cause, null);
	}

	public static DetailedSqlException createWithCause(int code, Throwable cause, String... params) {
		return create(code, cause, params);
	}

	public static DetailedSqlException createException(int code, Throwable cause, String... params) {
		return create(code, cause, params);
	}

	public static DetailedSqlException get(int code, String... params) {
		return create(code, params);
	}

	public static DetailedSqlException getError(int code) {
		return create(code);
	}

	public static DetailedSqlException getErrorWithParam(int code, String param) {
		return create(code, param);
	}

	public static DetailedSqlException getErrorWithParams(int code, String[] params) {
		return create(code, params);
	}

	public static DetailedSqlException newError(int code, String param) {
		return create(code, param);
	}

	public static DetailedSqlException error(int code, String param) {
		return create(code, param);
	}

	public static DetailedSqlException createError(int code, String param) {
		return create(code, param);
	}

	public static DetailedSqlException error(String message) {
		return create(50000, message);
	}

	public static DetailedSqlException create(String feature) {
		return create(50100, feature);
	}

	public static DetailedSqlException create(IOException e, String fileName) {
		return create(90028, e, fileName);
	}

	public static DetailedSqlException create(String value, String param) {
		return invalidValue(value, param);
	}

	public static DetailedSqlException invalidValue(String value, String param) {
		return create(90008, value, param);
	}

	public static void fail(String message) throws SQLException {
		throw create(50000, message);
	}

	public static SQLException withContext(SQLException e, String context) {
		// Only a detail not yet set is filled, so the first context given to an exception is the
		// one that stays.
		if (e instanceof DetailedSqlException && ((DetailedSqlException) e).getDetail() == null) {
			((DetailedSqlException) e).setDetail(context);
		}
		return e;
	}

	/**
	 * Overloads are chosen by static type: an argument declared as SQLException goes to
	 * convert(SQLException) instead and becomes a RuntimeException.
	 */
	public static SQLException convert(Exception e) {
		return toSqlException(e);
	}

	public static SQLException toSqlException(Throwable e) {
		if (e instanceof SQLException) {
			return (SQLException) e;
		}
		// Reflection wrappers are unwrapped recursively so that the target's own exception is the
		// one converted. An IOException gets code 90028 and everything else gets 50000, each with
		// its toString as the parameter.
		if (e instanceof InvocationTargetException && e.getCause() != null) {
			return toSqlException(e.getCause());
		}
		if (e instanceof IOException) {
			return create(90028, e, e.toString());
		}
		return create(50000, e, e.toString());
	}

	public static SQLException wrap(Exception e) {
		return toSqlException(e);
	}

	/**
	 * Chosen over wrap(Exception) only when the argument's static type is SQLException.
	 */
	public static IOException wrap(SQLException e) {
		return toIOException(e);
	}

	public static IOException toIOException(Throwable e) {
		if (e instanceof IOException) {
			return (IOException) e;
		}
		return new IOException(e.toString(), e);
	}

	public static RuntimeException convert(SQLException e) {
		return new RuntimeException(e.getMessage(), e);
	}

	public static UnsupportedOperationException unsupported(String feature) {
		// Throws instead of returning, so the return type only lets callers write throw
		// unsupported(...). The cause carries code 50100 with the feature as its parameter.
		throw new UnsupportedOperationException(feature, create(feature));
	}

	public static UnsupportedOperationException unsupported() {
		return unsupported(null);
	}

	public static UnsupportedOperationException notSupported() {
		return unsupported(null);
	}

	public static UnsupportedOperationException unsupportedOperation() {
		return unsupported(null);
	}

	/**
	 * Differs from createError(int, String) only by argument type: this one gives an unchecked
	 * IllegalStateException, not a DetailedSqlException.
	 */
	public static RuntimeException createError(String message) {
		return new IllegalStateException(message);
	}

	public static RuntimeException unknownCode(String message) {
		return createError(message);
	}

	public static RuntimeException create() {
		return createError(null);
	}

	public static DetailedSqlException createInternal() {
		return error((String) null);
	}

	public static RuntimeException newError() {
		return createError(null);
	}

	public static RuntimeException unexpected() {
		return createError(null);
	}

	/**
	 * Throws the IllegalStateException itself, so the declared return is never reached.
	 */
	public static RuntimeException internalError(String message) {
		throw createError(message);
	}

	public static RuntimeException internalError() {
		throw createError(null);
	}

	public static void raise(String message) {
		throw createError(message);
	}

	public static void fail() {
		throw createError(null);
	}

	public static void log(String message) {
		// Writes to standard error every time, with no switch to turn it off.
		System.err.println(message);
	}

	public static void report(String message) {
		log(message);
	}
}
