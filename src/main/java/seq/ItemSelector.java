package seq;

/** Picks the items an export works on, as its settings ask. */
public interface ItemSelector {
	ItemList select(ExportSettings settings) throws StatusException;
}
