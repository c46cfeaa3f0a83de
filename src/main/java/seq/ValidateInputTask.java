package seq;

/**
 * A check step that runs the sequence alignment without its dialogs and
 * checks the log entry it leaves. It takes no arguments.
 */
public class ValidateInputTask extends CommandBase {

	protected ValidateInputTask(String text) {
		super("", text);
	}

	@Override
	public boolean perform() {
		return handler.checkSequenceAlign();
	}

	@Override
	protected void validate() throws AppException3 {
		verifyState();
	}
}
