package seq;

/**
 * A bounded queue of objects handed out in the order of its kind (a priority
 * heap: smallest first).
 */
public interface Queue {

    void offer(Object obj);

    boolean isFull();

    Object peek();

    Object poll();
}
