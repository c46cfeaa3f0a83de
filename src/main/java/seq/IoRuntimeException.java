package seq;

/** An I/O failure passed on unchecked. */
public class IoRuntimeException extends RuntimeException {

	public IoRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public IoRuntimeException(Throwable cause) {
		super(cause);
	}
}
