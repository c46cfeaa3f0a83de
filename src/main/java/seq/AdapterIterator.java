package seq;

/** Holds a flag of the catalog toolbars; null on the normal path. */
public final class AdapterIterator {
	private AdapterIterator() {
	}

	public static MenuAction[] getActions() {
		return null;
	}
}
