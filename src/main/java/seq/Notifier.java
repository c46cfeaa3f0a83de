package seq;

import seq.app.Application;

/** Tells the user and the log about a scheduled record: that it is due, or about to be. */
public class Notifier {

	private final TimedRecord warrant;

	public Notifier(TimedRecord warrant) {
		this.warrant = warrant;
	}

	/** True when there is a record to act on. */
	public boolean isReady() {
		return warrant != null;
	}

	public TimedRecord getWarrant() {
		return warrant;
	}

	/** Writes a notice about the record, followed by the text, to the log. */
	public void send(String text) {
		Application.logMessage(describe() + text);
	}

	/** Shows a notice about the record, followed by the text, without waiting for the user. */
	public void show(String text) {
		send(text);
		MessageDialogs.showModeless(warrant.getLabel(), describe() + text);
	}

	private String describe() {
		return warrant.toString2();
	}
}
