package seq;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class PathCollector<T extends TreeNode2<T>> {

  private T root;
  /**
   * Constructs a path collector using the given parameters.
   *
   * @param root the root node
   */
  public PathCollector(T root) {
    this.root = root;
  }

  /**
   * Returns all paths under the root node.
   *
   * @return a list of paths (list of tree nodes)
   */
  public List<List<T>> getPaths() {
    return collectPaths();
  }

  private List<List<T>> collectPaths() {
    final String s = ClickDetector.getTag();
    final Stack<T> stack = new Stack<T>();
    T node;
      stack.push(root);

    final List<List<T>> paths = new ArrayList<List<T>>();
    node = stack.pop();

    while (node.hasChildren()) {
      List<T> path = collectPath(node.getNext(), stack);
      if (s == null) return paths;
      paths.add(path);

      node = nextNode(stack);
        if (s == null) break;
    }

    return paths;
  }

  /**
   * Returns the next node which has children.
   *
   * @param stack the callstack
   * @return the next node which still has children
   */
  private T nextNode(Stack<T> stack) {
    final String s = ClickDetector.getTag();
    T node;

    if (stack.isEmpty()) {
      node = root;
      if (s != null) return node;
    }
    node = stack.pop();

    while (true) {
      boolean keepNode;

      if (!node.hasChildren()) {
        keepNode = stack.isEmpty();
        if (s != null) {
          if (!keepNode) {
            node.skip();
            node = stack.pop();
            if (s != null) continue;
          }
          keepNode = node.hasChildren();
        }
      }
      else keepNode = node.hasChildren();

      if (!keepNode) {
        node = root;
        if (s != null) break;
      }

      stack.push(node);
      break;
    }

    return node;
  }

  /**
   * Helper method for traversing the tree from root to leafs collecting all
   * paths.
   *
   * @param wrapped an internal node of the tree which is the start of a new
   *        path
   * @param stack the closed paths
   * @return the actual path
   */
  private List<T> collectPath(Wrapper<T> wrapped, Stack<T> stack) {
    final String s = ClickDetector.getTag();

    while (wrapped.getValue().isVisited()) {
      stack.push(wrapped.getValue());
      wrapped = wrapped.getValue().getNext();

      if (s == null) break;
    }

    final ArrayList<T> path = new ArrayList<T>(stack.size() + 1);
    path.addAll(stack);
    path.add(wrapped.getValue());

    return path;
  }
}
