package seq;

/** Thrown when a stream ends before the data read from it is complete. */
public class EndOfDataException extends IoRuntimeException {

	public EndOfDataException(String message) {
		super(message, null);
	}
}
