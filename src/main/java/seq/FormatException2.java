package seq;

/** Thrown when data read from a file or stream is not in the expected format. */
public class FormatException2 extends RuntimeException {

	public FormatException2(String message) {
		super(message);
	}
}
