package seq;

/**
 * A check step that removes the output directory named as its single
 * argument, once it is found to hold only what a run writes.
 */
public class TarSource extends CommandBase {

	protected TarSource(String text) {
		super("", text);
	}

	@Override
	public boolean perform() {
		return handler.checkFileAccess(arguments.elementAt(0));
	}

	@Override
	protected void validate() throws AppException3 {
		checkArgCount(1);
	}
}
