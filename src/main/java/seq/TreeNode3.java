/*
 * Binary tree node with a parent link and a height; isLeftChild also returns true for the root.
 */
package seq;

class TreeNode3 {
	
	ValueRow value;
	
	TreeNode3 left;
	
	TreeNode3 right;
	
	TreeNode3 parent;
	
	int height;
	
	TreeNode3(ValueRow value) {
		
		this.value = value;
	}
	
	boolean isLeftChild() {
		
		return parent == null || parent.left == this ? true : false;
	}
}
