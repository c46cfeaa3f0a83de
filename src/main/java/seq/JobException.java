package seq;

/** Thrown when a job cannot be added to or changed in the task scheduler. */
public class JobException extends Exception {

	public JobException(String message) {
		super(message);
	}
}
