package seq;

/** Thrown when a message or a tree text cannot be parsed. */
public class ParseException2 extends Exception {

	public ParseException2() {
		super();
	}

	public ParseException2(String message) {
		super(message);
	}
}
