package seq;

import seq.app.AppDriver;

/**
 * A check step that checks that the focused item has a feature: its
 * arguments are the label it reports under, the feature's type and its first
 * and last position.
 */
public class FeatureGate extends CommandBase {

	protected FeatureGate(String text) {
		super("", text);
	}

	@Override
	public boolean perform() {
		return AppDriver.getInstance().checkFeature(arguments.elementAt(0), arguments.elementAt(1),
				Integer.parseInt(arguments.elementAt(2)), Integer.parseInt(arguments.elementAt(3)));
	}

	@Override
	protected void validate() throws AppException3 {
		checkArgCount(4);
		try {
			Integer.parseInt(arguments.elementAt(2));
			Integer.parseInt(arguments.elementAt(3));
		} catch (NumberFormatException e) {
			throw new LoadException(getDisplayName());
		}
	}
}
