package seq;

/** A node of an IntCountTree: a key, how often it was added, its children and its color (0 red, 1 black). */
class Node3 {

	final IntCountTree owner;
	int key;
	int count;
	Node3 left;
	Node3 right;
	int color = 1;

	Node3(IntCountTree owner, int key) {
		this(owner, key, null, null);
	}

	Node3(IntCountTree owner, int key, Node3 left, Node3 right) {
		this.owner = owner;
		this.key = key;
		this.left = left;
		this.right = right;
		count = 1;
	}
}
