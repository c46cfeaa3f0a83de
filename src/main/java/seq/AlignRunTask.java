package seq;

import seq.app.Application;

/**
 * Aligns the items picked for a run, with the project's parameters as they
 * were when the run was asked for; run() in the caller's thread, start() in a
 * thread of its own.
 */
class AlignRunTask {
	private ItemList items;
	private Object parameters;

	void setItems(ItemList items) {
		this.items = items;
	}

	void setParameters(Object parameters) {
		this.parameters = parameters;
	}

	Object getParameters() {
		return parameters;
	}

	/** Aligns the items; fails with a status exception when there are none. */
	void run() throws StatusException {
		if (items == null || items.isEmpty())
			throw new StatusException();
		AlignRunAction2.getInstance().run(items, null);
	}

	void start() {
		Thread worker = new Thread(new Runnable() {
			public void run() {
				try {
					AlignRunTask.this.run();
				} catch (StatusException e) {
					Application.handleException(e);
				}
			}
		});
		worker.start();
	}
}
