package seq;

import java.util.Vector;

/**
 * List of ItemCounter objects belonging to a ScoreConfig.
 */
class ItemCounterList extends Vector {

	final ScoreConfig owner;

	ItemCounterList(ScoreConfig owner) {
		this.owner = owner;
	}

	public void addItem(ItemCounter item) {
		add(item);
	}

	public ItemCounter getItem(int i) {
		return (ItemCounter) elementAt(i);
	}

}
