package seq;

/**
 * An action that opens views for the selected items, taking them as
 * Sequence2: the subclasses count the views to open, make them and fill
 * them with the items.
 */
public abstract class ViewAction extends BaseCountingCommand {

	private static boolean flagEnabled;

	protected ViewAction(String id) {
		super(id);
	}

	public static boolean isFlagEnabled() {
		return flagEnabled;
	}

	static boolean hasBrokenLoops() {
		return !flagEnabled;
	}

	@Override
	protected int countItems(Sequence[] items) {
		return countUnlinked(toItems(items));
	}

	@Override
	protected int process(Sequence[] items) {
		return process(toItems(items));
	}

	@Override
	protected void execute(Sequence[] items) {
		flush(toItems(items));
	}

	@Override
	protected AbstractDataPanel createWrapper(Sequence item) {
		return item instanceof Sequence2 ? createSlot((Sequence2) item) : null;
	}

	/** The number of items that have no view yet. */
	protected abstract int countUnlinked(Sequence2[] items);

	/** The number of further frames the items need. */
	protected int process(Sequence2[] items) {
		return 0;
	}

	/** Shows the items in their views. */
	protected abstract void flush(Sequence2[] items);

	/** A new view for the item. */
	protected abstract AbstractDataPanel createSlot(Sequence2 item);

	private static Sequence2[] toItems(Sequence[] items) {
		if (items == null)
			return new Sequence2[0];
		int n = 0;
		for (int i = 0; i < items.length; i++)
			if (items[i] instanceof Sequence2)
				n++;
		Sequence2[] result = new Sequence2[n];
		n = 0;
		for (int i = 0; i < items.length; i++)
			if (items[i] instanceof Sequence2)
				result[n++] = (Sequence2) items[i];
		return result;
	}
}
