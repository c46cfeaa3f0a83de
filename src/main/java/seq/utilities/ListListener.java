package seq.utilities;

/** Told when an item is taken out of a list. */
public interface ListListener {

	void itemRemoved(Object item);
}
