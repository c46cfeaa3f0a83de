package seq;

/**
 * Defines the requirements for a node of a tree needed by the
 * <code>PathCollector</code> to collect all subtree paths of the tree.
 */
public interface TreeNode2<T> {

  /**
   * Returns either the next tree node or a wrapped current node.
   *
   * @return the next tree node or wrapped current node
   */
  Wrapper<T> getNext();

  /**
   * Returns true if this node has any children.
   *
   * @return true if the node has any children
   */
  boolean hasChildren();

  /**
   * Returns true if the node has been processed at least once.
   *
   * @return true if the node has been processed
   */
  boolean isDone();

  /**
   * Skips this node.
   */
  void skip();

  /**
   * Sets this node visited.
   *
   * @param visited true, if the node is visited
   */
  void setVisited(boolean visited);

  /**
   * Returns true if this node is visited.
   *
   * @return true, if the node is visited
   */
  boolean isVisited();
}
