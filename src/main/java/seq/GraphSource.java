package seq;

import seq.app.AppDriver;

/**
 * A check step that checks the focused group: it must hold the items named
 * as the arguments first, in their order.
 */
public class GraphSource extends CommandBase {

	protected GraphSource(String text) {
		super("", text);
	}

	@Override
	public boolean perform() {
		return AppDriver.getInstance().checkTreeOrder(arguments.toArray(new String[arguments.size()]));
	}

	@Override
	protected void validate() throws AppException3 {
		if (arguments.size() < 1)
			throw new LoadException(getDisplayName());
	}
}
