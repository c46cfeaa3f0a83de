package seq.utilities;

/** Told when an item is put into a list. */
public interface ItemContext {

	void itemAdded(Object item);
}
