package seq;

/**
 * A check step that refreshes the alignment and checks the log entry it
 * leaves. It takes no arguments.
 */
public class StatusCheckTask extends CommandBase {

	protected StatusCheckTask(String text) {
		super("", text);
	}

	@Override
	public boolean perform() {
		return handler.checkAlignRefresh();
	}

	@Override
	protected void validate() throws AppException3 {
		verifyState();
	}
}
