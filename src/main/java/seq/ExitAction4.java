package seq;

/**
 * A check step that runs the exit action of the program and waits until it
 * is done. It takes no arguments.
 */
public class ExitAction4 extends CommandBase {

	protected ExitAction4(String text) {
		super("", text);
	}

	@Override
	public boolean perform() {
		return handler.runExitAction();
	}

	@Override
	protected void validate() throws AppException3 {
		verifyState();
	}
}
