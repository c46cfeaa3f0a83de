package seq;

/**
 * A check step that runs the warning check of the program and checks the
 * log entry it leaves. It takes no arguments.
 */
public class GuardedCheck extends CommandBase {

	protected GuardedCheck(String text) {
		super("", text);
	}

	@Override
	public boolean perform() {
		return handler.checkWarning();
	}

	@Override
	protected void validate() throws AppException3 {
		verifyState();
	}
}
