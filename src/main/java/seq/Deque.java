package seq;

/** A list of objects kept by position, taken from either end. */
public interface Deque {
}
