package seq;

/**
 * A check step that checks the newest entry of the log: it must start with
 * the text given as the single argument.
 */
public class LogSource extends CommandBase {

	protected LogSource(String text) {
		super("", text);
	}

	@Override
	public boolean perform() {
		return handler.checkOutput(arguments.elementAt(0), getDisplayName());
	}

	@Override
	protected void validate() throws AppException3 {
		checkArgCount(1);
	}
}
