/*
 * Builds AppException2 instances from numeric codes through many aliases that lead to create(int,
 * String) or create(int, int, Object[]). An exception's message is the code's decimal text with
 * any parameters appended. The check and require methods throw when their condition is false. Log
 * prints to standard output only while verbose is set.
 */
package seq;

public class ErrorFactory2 {

	// trace switches: off unless set
	public static boolean a;
	public static boolean verbose;

	// the message of a code is not held here: the code stands for it
	public static String message(int code) {
		return "" + code;
	}

	public static String getMessage(int code) {
		return message(code);
	}

	public static String messageFor(int code) {
		return message(code);
	}

	/**
	 * Parameters are joined after the code: code 42 with x and 7 gives '42: x, 7', while
	 * substitute false or no parameters gives just '42'.
	 */
	public static String a(int code, boolean substitute, Object[] params) {
		StringBuilder buf = new StringBuilder(message(code));
		for (int i = 0; substitute && params != null && i < params.length; i++) {
			buf.append(i == 0 ? ": " : ", ").append(params[i]);
		}
		return buf.toString();
	}

	/**
	 * The message is built from subCode, but the exception carries code.
	 */
	public static AppException2 create(int code, int subCode, Object[] params) {
		return new AppException2(a(subCode, true, params), null, code);
	}

	public static AppException2 create(int code, int subCode) {
		return create(code, subCode, null);
	}

	public static AppException2 format(int code, int subCode, Object[] params) {
		return create(code, subCode, params);
	}

	public static AppException2 create(int code, String detail) {
		// The detail is appended to the message and also passed on its own. A null detail leaves
		// the message as the bare code.
		return new AppException2(a(code, true, detail == null ? null : new Object[] {detail}), detail, code);
	}

	public static AppException2 create(int code) {
		return create(code, null);
	}

	public static AppException2 a(int code, String detail) {
		return create(code, detail);
	}

	public static AppException2 error(int code) {
		return create(code);
	}

	public static AppException2 error(int code, String detail) {
		return create(code, detail);
	}

	public static AppException2 errorOf(int code) {
		return create(code);
	}

	public static AppException2 errorOf(int code, String detail) {
		return create(code, detail);
	}

	public static AppException2 errorFor(int code, String detail) {
		return create(code, detail);
	}

	public static AppException2 errorWithMessage(int code, String detail) {
		return create(code, detail);
	}

	public static AppException2 fileError(int code, String fileName) {
		return create(code, fileName);
	}

	public static AppException2 forCode(int code) {
		return create(code);
	}

	public static AppException2 createWithCode(int code) {
		return create(code);
	}

	public static AppException2 createWithKey(int code, String key) {
		return create(code, key);
	}

	public static AppException2 createWithMessage(int code, String detail) {
		return create(code, detail);
	}

	public static AppException2 createWithDetail(int code, String detail) {
		return create(code, detail);
	}

	/** Unchecked: a value of a type that cannot be bound is a fault of the caller. */
	public static RuntimeException createTyped(int code, String typeName) {
		// The AppException2 becomes the cause, so its code and message can still be reached from
		// the unchecked wrapper.
		return new IllegalArgumentException(create(code, typeName));
	}

	public static void check(boolean condition, int code, Object detail) throws AppException2 {
		if (!condition) {
			// The detail is turned into text only when the check fails, so a passing check never
			// calls toString.
			throw create(code, detail == null ? null : detail.toString());
		}
	}

	public static void check(boolean condition, int code) throws AppException2 {
		check(condition, code, null);
	}

	public static void requireCode(boolean condition, int code) throws AppException2 {
		check(condition, code, null);
	}

	// an assertion of the engine's own state
	public static void check(boolean condition, String detail) throws AppException2 {
		if (!condition) {
			// Uses code 0 with the detail as the whole message, so no code text is put in front.
			throw new AppException2(detail, null, 0);
		}
	}

	public static void check(boolean condition) throws AppException2 {
		check(condition, null);
	}

	public static void require(boolean condition, String detail) throws AppException2 {
		check(condition, detail);
	}

	public static void log(String message) {
		if (verbose) {
			System.out.println(message);
		}
	}

	public static void a(String message) {
		log(message);
	}

	public static void report(String message) {
		log(message);
	}

	public static void logElapsed(String message, long millis) {
		// For example, 'load' and 120 log 'load 120'.
		log(message + " " + millis);
	}
}
