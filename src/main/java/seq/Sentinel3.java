package seq;

/** Marks a boundary on a stack of tree nodes; it has no children. */
class Sentinel3 extends TreeNode {
    @Override
    public boolean isLeaf() {
        return true;
    }
}
