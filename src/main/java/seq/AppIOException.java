package seq;

/** Thrown when the content of an input is not in the form expected. */
public class AppIOException extends Exception {

	public AppIOException(String message) {
		super(message);
	}
}
