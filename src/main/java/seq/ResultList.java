package seq;

/** The items a task has produced, kept for showing once the task has ended. */
class ResultList {

	private ItemList items = new ItemList();

	void setItems(ItemList items) {
		this.items = items;
	}

	ItemList getItems() {
		return items;
	}
}
