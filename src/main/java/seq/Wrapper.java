package seq;

public class Wrapper<T> {

  private T value;

  /**
   * Constructs a wrapper using the given parameters.
   *
   * @param value a tree node
   */
  public Wrapper(T value) {
    this.value = value;
  }

  /**
   * Returns the wrapped tree node.
   * @return the wrapped tree node
   */
  public T getValue() {
    return value;
  }
}
