package seq.utilities;

/**
 * Thrown when a range of ids cannot be expanded.
 */
public class ExpansionException extends Exception {

	public ExpansionException(String message) {
		super(message);
	}
}
