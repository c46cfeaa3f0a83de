/*
 * Interface for sized state with a capacity, which visitors index into and remove from, and which
 * has ready, valid and enabled flags.
 */
package seq;

public interface StateModel {
    int indexOf(Visitor key);

    void setPosition(int value);

    int getSize();

    void setCapacity(int value);

    int getCapacity();

    boolean isReady();

    boolean isValid();

    void removeItem(Visitor key);

    void attachFilter(Visitor source, IntSequence target);

    void setEnabled(boolean value);
}
