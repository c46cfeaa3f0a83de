package seq;

/** Thrown when a line of a record cannot be converted to the asked format. */
public class DecodeException extends RuntimeException {

	public DecodeException(String message) {
		super(message);
	}
}
