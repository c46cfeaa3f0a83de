package seq;

/** Thrown when the contents of a file are in no format the program reads. */
public class FormatException5 extends Exception {

	public FormatException5(String message) {
		super(message);
	}
}
