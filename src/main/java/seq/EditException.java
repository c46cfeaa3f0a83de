package seq;

/** Thrown when an edit cannot be applied; the message tells why. */
public class EditException extends Exception {

	public EditException(String message) {
		super(message);
	}
}
