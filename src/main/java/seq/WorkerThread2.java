package seq;

/** Stops the task of a TaskProgressDialog away from the event thread, once the user has asked to cancel it. */
class WorkerThread2 extends Thread {

	final TaskProgressDialog dialog;

	WorkerThread2(TaskProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		LoadContext runner = dialog.taskRunner;
		if (runner != null)
			runner.cancel();
	}
}
