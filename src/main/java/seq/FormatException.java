package seq;

/** Thrown when a value or a choice given to the program is not in a form it accepts. */
public class FormatException extends RuntimeException {

	public FormatException() {
	}

	public FormatException(String message) {
		super(message);
	}
}
