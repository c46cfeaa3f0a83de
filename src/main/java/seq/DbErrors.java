package seq;

/**
 * Errors of operations a kind of table does not support.
 */
public final class DbErrors {
	private DbErrors() {
	}

	public static UnsupportedOperationException error(String what) {
		return ErrorFactory.unsupported(what);
	}

	public static UnsupportedOperationException error() {
		return ErrorFactory.unsupported();
	}
}
