package seq;

import seq.app.Application;

/** Tells the owner of a record that could not be started why, in the log and in a notice. */
public class FailureNotice {

	public FailureNotice(String note, String owner) {
		Application.logMessage(owner + " " + note);
		MessageDialogs.showModeless(owner, note);
	}
}
