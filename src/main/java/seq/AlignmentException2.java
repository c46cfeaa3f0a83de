package seq;

/**
 * Thrown when a range cannot be mapped between aligned sequences, or a trace cannot be fitted to another.
 */
public class AlignmentException2 extends Exception {

	public AlignmentException2(String message) {
		super(message);
	}
}
