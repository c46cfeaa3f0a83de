package seq;

/**
 * A check step that runs the alignment with its confirmation setting off
 * and checks the status it leaves in the log. It takes no arguments.
 */
public class ConfigCheckTask extends CommandBase {

	protected ConfigCheckTask(String text) {
		super("", text);
	}

	@Override
	public boolean perform() {
		return handler.checkStatus();
	}

	@Override
	protected void validate() throws AppException3 {
		verifyState();
	}
}
