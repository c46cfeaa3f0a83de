package seq;

/** Thrown when a read or stream does not pass its check; the message names what failed. */
public class DialogException extends Exception {

	public DialogException(String message) {
		super(message);
	}
}
