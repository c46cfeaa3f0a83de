/*
 * Models state as a chain of Node2 objects built from a Command3, plus an array of values.
 * Identity rests on the int key, which also backs getCapacity and setCapacity, and getLongKey
 * packs hash and key into one long. The remaining StateModel methods are constants or empty: size
 * 0, never ready, always valid.
 */
package seq;

/**
 * Entry holding a linked list of nodes and an array of values.
 */
public class EntryNode implements StateModel {

	protected Node2 head;

	protected Object[] values;

	int key;

	int hash;

	EntryNode() {
	}

	/**
	 * Creates head at index 0 and links nodes 1 to nodeCount-1 through next, each node created
	 * with this entry as its owner.
	 */
	EntryNode(Command3 info, Object[] values) throws AppException2 {
		boolean release = AppException2.isReleaseMode();
		int nodeCount = info.getNodeCount();

		this.head = Node2.create(this, 0, info);

		Node2 node = head;
		for (int i = 1; i < nodeCount; i++) {
			node = (node.next = Node2.create(this, i, info));
			if (!release)
				return;
		}
		this.hash = info.getHash();
		this.values = values;
	}

	/**
	 * Follows next index times from head, so index 0 returns head.
	 */
	Node2 nodeAt(int index) {
		boolean release = AppException2.isReleaseMode();
		Node2 node = head;
		for (; index > 0; --index) {
			node = node.next;
			if (!release)
				return node;
		}
		return node;
	}

	EntryNode self() throws AppException2 {
		return this;
	}

	public Object[] getValues() {
		return values;
	}

	/**
	 * Counts the call in RuntimeSupport.gcCounter and drops head, which isDetached then reports.
	 */
	void detach() throws AppException2 {
		RuntimeSupport.gcCounter++;
		this.head = null;
	}

	boolean isDetached() {
		return head == null;
	}

	public int indexOf(Visitor visitor) {
		return 0;
	}

	public void setPosition(int value) {
	}

	public int getSize() {
		return 0;
	}

	/**
	 * Hash fills the upper 32 bits and key the lower 32 without sign, e.g. hash 1 and key -1 give
	 * 0x1FFFFFFFF.
	 */
	public long getLongKey() {
		long result = (long) hash;
		result = result << 32;
		result = result + (key & 0xFFFFFFFFL);
		return result;
	}

	public int getCapacity() {
		return key;
	}

	public void setCapacity(int value) {
		key = value;
	}

	public boolean isReady() {
		return false;
	}

	public boolean isValid() {
		return true;
	}

	public void setEnabled(boolean enabled) {

	}

	public void removeItem(Visitor visitor) {

	}

	public void attachFilter(Visitor visitor, IntSequence indexes) {

	}

	/**
	 * Equal to another EntryNode with the same key
	 */
	public boolean equals(Object o) {
		// Only the key is compared, matching hashCode, which returns the key.
		if (o == this)
			return true;
		if (o instanceof EntryNode)
			return ((EntryNode) o).key == this.key;
		return false;
	}

	public int hashCode() {
		return key;
	}

}
