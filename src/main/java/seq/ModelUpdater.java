package seq;

/** Hands the model built by a StartupThread to its controller on the event thread. */
class ModelUpdater implements Runnable {

	final StartupThread owner;
	private final StringKeyMap model;

	ModelUpdater(StartupThread owner, StringKeyMap model) {
		this.owner = owner;
		this.model = model;
	}

	@Override
	public void run() {
		owner.controller.showModel(model);
	}
}
