package seq;

/**
 * A check step that imports the directory named as its single argument and
 * checks that the project then holds an item for each file in it.
 */
public class OpenCommand extends CommandBase {

	protected OpenCommand(String text) {
		super("", text);
	}

	@Override
	public boolean perform() {
		return handler.checkFileCopy(arguments.elementAt(0));
	}

	@Override
	protected void validate() throws AppException3 {
		checkArgCount(1);
	}
}
