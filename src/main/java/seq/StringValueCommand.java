package seq;

/**
 * A check step that saves the project under the name given as its single
 * argument and checks that an entry of that name then stands.
 */
public class StringValueCommand extends CommandBase {

	protected StringValueCommand(String text) {
		super("", text);
	}

	@Override
	public boolean perform() {
		return handler.checkEntry(arguments.elementAt(0));
	}

	@Override
	protected void validate() throws AppException3 {
		checkArgCount(1);
	}
}
