package seq;

import seq.app.AppDriver;

/**
 * A check step that closes the open project, so that the steps after it
 * start from none. It takes no arguments.
 */
public class ArchiveSource extends CommandBase {

	protected ArchiveSource(String text) {
		super("", text);
	}

	@Override
	public boolean perform() {
		return AppDriver.getInstance().closeProject();
	}

	@Override
	protected void validate() throws AppException3 {
		verifyState();
	}
}
