package seq;

import seq.app.Application;

/** Writes the status notes of the tracked jobs to the application log. */
public class HandlerFactory {

	private static final HandlerFactory instance = new HandlerFactory();

	public static HandlerFactory getInstance() {
		return instance;
	}

	/** Logs a note about the job with the given number and label. */
	public void log(int id, String label, String message) {
		Application.logMessage(label + " " + id + " " + message);
	}
}
