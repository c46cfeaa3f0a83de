package seq;

/** A sequence name an install task cannot use: another sequence is found under it, or none is. */
class SequenceNameException extends Exception {
	final InstallTask task;

	SequenceNameException(InstallTask task, String message) {
		super(message);
		this.task = task;
	}
}
