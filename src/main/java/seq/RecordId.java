package seq;

/**
 * A row of a table held in memory: its values, the first of its index nodes (each node links to the next) and its
 * position (key) in the table's store.
 */
public abstract class RecordId {

	/** The node of the first index; the others follow through next. */
	protected Node2 head;

	protected Object[] values;

	/** The position of the row in the store. */
	protected int key;

	/** The row as held in the store's cache, null if it is not there. */
	abstract RecordId lookupCached() throws AppException2;

	/** Drops the nodes built for the row so that they are built again. */
	abstract void clearCache();

	public Object[] getValues() {
		return values;
	}

	/** Unlinks the row from its nodes and values once it is deleted. */
	public void detach() throws AppException2 {
		head = null;
		values = null;
	}
}
