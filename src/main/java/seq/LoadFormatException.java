package seq;

/**
 * A stored project could not be read: its data is not in the form expected.
 */
public class LoadFormatException extends FormatException3 {
	private static final long serialVersionUID = 1L;

	public LoadFormatException(String message) {
		super(message);
	}

	public LoadFormatException(String message, Throwable cause) {
		super(message);
		initCause(cause);
	}
}
