package seq;

/** Thrown when the user or a check stops an operation before it is done. */
public class AbortException extends StatusException {

	public AbortException() {
	}

	public AbortException(String message) {
		super(message);
	}

	/** Thrown by a task that the user stopped. */
	public AbortException(Object task) {
	}
}
