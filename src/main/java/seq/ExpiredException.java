package seq;

/** Thrown when a date check finds a date beyond what the clock allows. */
public class ExpiredException extends Exception {

	public ExpiredException() {
		super();
	}
}
