package seq.utilities;

/** A utility could not do what was asked of it (no such device, no description to give). */
public class UtilityException extends Exception {

	public UtilityException(String message) {
		super(message);
	}

	public UtilityException(String message, Throwable cause) {
		super(message, cause);
	}
}
