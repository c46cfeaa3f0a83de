package seq;

/**
 * Thrown when a range cannot be mapped between aligned sequences.
 */
public class AlignmentException2 extends Exception {

	public AlignmentException2(String message) {
		super(message);
	}
}
