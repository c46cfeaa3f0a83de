/*
 * Declares cursor state over an index range: open status, count, per-index flags and values, and a
 * label.
 */
package seq;

public interface CursorState2 {

    void reset();

    void setRange(int from, int to);

    int getStart();

    int getEnd();

    boolean isOpen();

    int getCount();

    void setFlag(int index, boolean value);

    int getValue(int index);

    String getLabel();
}
