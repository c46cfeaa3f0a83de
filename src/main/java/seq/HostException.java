package seq;

/** Thrown when the host of the key service cannot be found or reached; the message says why. */
public class HostException extends Exception {

	public HostException(String message) {
		super(message);
	}
}
