package seq;

/**
 * One level of the stack of row stores a cursor walks: the store, the
 * position in it and the level below.
 */
class StoreLink {
	final AbstractRowStore store;
	int count;
	final StoreLink next;

	StoreLink(AbstractRowStore store, int count, StoreLink next) {
		this.store = store;
		this.count = count;
		this.next = next;
	}
}
