package seq;

/** Thrown when a part of a message or record of the key service is not in its expected form. */
public class FormatException4 extends Exception {

	public FormatException4() {
		super();
	}
}
