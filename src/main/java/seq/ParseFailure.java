package seq;

/** Thrown when a message or record of the key service does not have the parts it must have. */
public class ParseFailure extends Exception {

	public ParseFailure() {
		super();
	}
}
