package seq;

/** Thrown by an action when its work cannot be done; the message tells why. */
public class ActionException extends Exception {

	final AppAction action;

	public ActionException(AppAction action, String message) {
		super(message);
		this.action = action;
	}
}
