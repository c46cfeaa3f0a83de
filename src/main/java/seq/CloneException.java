package seq;

/** An unchecked exception of the data model (bad names, failed copies); also a flag holder (null normally). */
public class CloneException extends RuntimeException {

	private static int[] flags;

	public CloneException() {
	}

	public CloneException(String message) {
		super(message);
	}

	public CloneException(String message, Throwable cause) {
		super(message, cause);
	}

	public static int[] getFlags() {
		return flags;
	}
}
