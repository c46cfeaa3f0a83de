package seq;

/** Thrown when the trial's state cannot be saved or reset. */
public class TrialException extends Exception {

	public TrialException() {
		super();
	}
}
