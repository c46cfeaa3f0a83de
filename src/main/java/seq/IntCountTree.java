package seq;

/**Top-down red-black tree of int keys, each holding a count of how often
 * it was added. Node colors: 0 is red, 1 is black.*/
public class IntCountTree {
	private Node3 header;
	private int size = 0;
	Node3 sentinel = new Node3(this, 0);
	private Node3 cursor;
	private Node3 parent;
	private Node3 grandparent;
	private Node3 ancestor;
	public IntCountTree() {
		sentinel.left = sentinel.right = sentinel;
		header = new Node3(this, 0);
		header.left = header.right = sentinel;
	}
	/**same as with int comparison, except that n is always greater
	 * than the header*/
	private int compare(int n, Node3 tested) {
		if (tested == header) return 1;
		long  x = n;
		long y = x - tested.key;
		if (n < tested.key) return -1;  //same as y < 0
		if (n > tested.key) return 1;
		return 0;
	}
	/**@return true if n found, otherwise false*/
	public boolean add(int n) {
cursor = header;
parent = header;
grandparent = header;
ancestor = header;// roll down
// Setting the sentinel key to n makes every descent stop: at the matching node, or at the sentinel
// when n is absent.
sentinel.key = n;
// Keeps four ancestors so rotations during the descent can relink the subtree above the
// grandparent.
while (compare(n, cursor) != 0) {
	ancestor = grandparent;
	grandparent = parent;
	parent = cursor;
	cursor = (compare(n, cursor) < 0) ? cursor.left : cursor.right;
	// Splitting nodes whose two children are red on the way down means the insert point never
	// needs a fix-up that travels upward.
	if (cursor.left.color == 0 &&
			cursor.right.color == 0) {
		//both children red: rebalance top-down
		rebalance(n); //MODIFIES topology etc!
	}
}
		// Stopping anywhere but the sentinel means n is already stored, so only its count changes.
		if (cursor != sentinel) {// found
			cursor.count++;	// increment hits
			return true;
		}// else descended down to sentinel
		cursor = new Node3(this, n, sentinel, sentinel);
		if (compare(n, parent) < 0)	parent.left = cursor;
		else parent.right = cursor;
		size++;
		// The color flip makes the new node red, and rotates if its parent is also red.
		rebalance(n);
		return false;
	}
	public boolean contains(int n) {
		for (sentinel.key = n, cursor = header.right; 
				n < cursor.key || n > cursor.key; 
				cursor = n < cursor.key ? cursor.left: cursor.right);
		if (cursor != sentinel) return true;// stopped before the sentinel
		return false;
	}
	/**@return count at the node holding n, or zero if not found*/
	public int count(int n) {
		for (sentinel.key = n, cursor = header.right; 
				n < cursor.key || n > cursor.key; 
				cursor = n < cursor.key ? cursor.left: cursor.right);
		if (cursor != sentinel) return cursor.count;// stopped before the sentinel
		return 0;
	}
	public void clear() {
		size = 0;
		header.right = sentinel;
	}
	public int size() {
		return size;
	}
	public TreeSnapshot snapshot() {
		// An empty tree yields null rather than an empty snapshot.
		if (size() == 0) return null;
		TreeSnapshot snap = new TreeSnapshot(size());
		fillSnapshot(header.right, snap);
		return snap;
	}
	/**traverses tree in key order to fill arrays*/
	private void fillSnapshot(Node3 p, TreeSnapshot snap) {
		// In-order walk, so keys and counts are appended in ascending key order.
		if (p != sentinel) {// recurse
			fillSnapshot(p.left, snap);
			snap.keys.append(p.key);
			snap.counts.append(p.count);
			fillSnapshot(p.right, snap);
		}
	}
	private void rebalance(int n) {
		// color flip: cursor red, its children black
		cursor.color = 0;
		cursor.left.color = 1;
		cursor.right.color = 1;
		// red parent: rotate
		if (parent.color == 0) {
			grandparent.color = 0;
			// When n turns opposite ways at grandparent and parent, an extra rotation first
			// straightens the zig-zag.
			if ((compare(n, grandparent) < 0) != (compare(n, parent) < 0))
				parent = balanceBelow(n, grandparent); //double rotation
			// Rotating under the ancestor lets the returned subtree root replace the grandparent's
			// link.
			cursor = balanceBelow(n, ancestor);
			cursor.color = 1;
		}
		// The header sorts below every key, so its right child is the root.
		header.right.color = 1;//root stays black
	}
	private Node3 balanceBelow(int n, Node3 p) {
		if (compare(n, p) < 0)
			return p.left = compare(n, p.left) < 0 ?  //rotate the child toward n
				rotateRight(p.left) : rotateLeft(p.left);
		else return p.right = compare(n, p.right) < 0 ?
			rotateRight(p.right) : rotateLeft(p.right);

	}
	private Node3 rotateRight(Node3 p) {
		Node3 child = p.left;
		p.left = child.right;
		child.right = p;
		return child;
	}
	private Node3 rotateLeft(Node3 p) {
		Node3 child = p.right;
		p.right = child.left;
		child.left = p;
		return child;
	}
}
