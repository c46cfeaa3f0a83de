package seq;

/** Stops an install task that cannot go on; the message says why. */
class TaskException extends Exception {
	final InstallTask task;

	TaskException(InstallTask task, String message) {
		super(message);
		this.task = task;
	}
}
