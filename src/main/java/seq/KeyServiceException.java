package seq;

/** A request to the key service failed. */
public class KeyServiceException extends Exception {

	public KeyServiceException(String message) {
		super(message);
	}

	public KeyServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
