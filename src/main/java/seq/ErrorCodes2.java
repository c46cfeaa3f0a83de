package seq;

/**
 * The messages of the error codes of engine B.
 */
public final class ErrorCodes2 {
	private ErrorCodes2() {
	}

	public static String describe(int code) {
		return ErrorFactory2.message(code);
	}
}
