package seq;

import seq.app.AppDriver;

/**
 * A check step that opens the trace (a binary read file) named as its single
 * argument.
 */
public class BinarySource extends CommandBase {

	protected BinarySource(String text) {
		super("", text);
	}

	@Override
	public boolean perform() {
		return AppDriver.getInstance().openTrace(arguments.elementAt(0));
	}

	@Override
	protected void validate() throws AppException3 {
		checkArgCount(1);
	}
}
