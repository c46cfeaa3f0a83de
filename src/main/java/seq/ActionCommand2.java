package seq;

/**
 * Base of the menu actions that do their work in actionPerformed. They call
 * one of the start names first (AppAction.shutdown() marks the start) and
 * validateAction() for the busy and licence checks of AppAction.perform().
 */
public abstract class ActionCommand2 extends AppAction {

	public ActionCommand2(String id) {
		super(id);
	}

	protected void prepare() {
		shutdown();
	}

	protected void beforeAction() {
		shutdown();
	}

	protected void startAction() {
		shutdown();
	}

	protected void prepareAction() {
		shutdown();
	}

	protected void notifyListeners() {
		shutdown();
	}

	protected void checkAccess() {
		shutdown();
	}

	protected void d() {
		shutdown();
	}

	protected void validateAction() throws CodedException {
		perform();
	}

	/** Records the action as the last one performed. */
	protected void notifyPerformed(AppAction action) {
		logValue(action);
	}

	// flag holders: not null on the normal path

	public static int[] getFlags() {
		return new int[0];
	}

	public static int[] getTable() {
		return new int[0];
	}
}
