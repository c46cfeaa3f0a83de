package seq;

/**
 * Brings the feature view up to date once the event queue reaches it, after
 * the open files command has handed it the pages it read.
 */
class UpdateTask implements Runnable {
	private final FeatureView2 view;

	UpdateTask(OpenFilesCommand command, FeatureView2 view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.refresh();
	}
}
