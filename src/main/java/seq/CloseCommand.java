package seq;

/**
 * A check step that closes the documents named as its arguments; it fails
 * at the first name that is not in the project.
 */
public class CloseCommand extends CommandBase {

	protected CloseCommand(String text) {
		super("", text);
	}

	@Override
	public boolean perform() {
		return handler.closeDocuments(arguments.toArray(new String[arguments.size()]));
	}

	@Override
	protected void validate() throws AppException3 {
		if (arguments.size() < 1)
			throw new LoadException(getDisplayName());
	}
}
