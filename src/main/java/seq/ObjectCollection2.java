/*
 * Collection contract for plain Object elements that adds a keyed get(Object) and returns a
 * Cursor2 from iterator.
 */
package seq;

public interface ObjectCollection2 extends Collection2
{
    int size();

    boolean isEmpty();

    boolean contains(Object o);

    Cursor2 iterator();

    boolean remove(Object o);

    Object get(Object o);

    boolean add(Object o);

    void clear();

    boolean equals(Object o);

    int hashCode();

}
