package seq;

import seq.app.AppDriver;

/**
 * A check step that selects a region of an item: its arguments are the
 * item's name and the first and last position of the region.
 */
public class ChunkSource extends CommandBase {

	protected ChunkSource(String text) {
		super("", text);
	}

	@Override
	public boolean perform() {
		return AppDriver.getInstance().selectRegion(arguments.elementAt(0),
				Integer.parseInt(arguments.elementAt(1)), Integer.parseInt(arguments.elementAt(2)));
	}

	@Override
	protected void validate() throws AppException3 {
		checkArgCount(3);
		try {
			Integer.parseInt(arguments.elementAt(1));
			Integer.parseInt(arguments.elementAt(2));
		} catch (NumberFormatException e) {
			throw new LoadException(getDisplayName());
		}
	}
}
