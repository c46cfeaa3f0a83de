package seq;

/** Thrown when the read pairs are too few to order the contigs. */
public class SolveException extends RuntimeException {

	public SolveException(String message) {
		super(message);
	}
}
