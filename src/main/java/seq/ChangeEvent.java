package seq;

/** One change of the item tree: items taken out of a group. */
class ChangeEvent {
	final Sequence2 group;
	final ItemList items;

	ChangeEvent(Sequence2 group, ItemList items) {
		this.group = group;
		this.items = items;
	}
}
