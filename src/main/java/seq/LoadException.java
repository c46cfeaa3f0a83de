package seq;

/** Thrown when a step or a file cannot be loaded or does not validate. */
public class LoadException extends AppException3 {

	public LoadException(String message) {
		super(message);
	}
}
