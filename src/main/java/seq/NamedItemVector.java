/*
 * A raw Vector is searched linearly for a SequenceReader by name. Static helpers give outside code
 * access to the private lookup and to removing the first element.
 */
package seq;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Vector of items looked up by name; clearing it leaves one placeholder element.
 */
class NamedItemVector extends Vector {
    final ItemRegistry2 owner;

    private NamedItemVector(ItemRegistry2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void clear() {
        super.clear();
        // The placeholder is not a SequenceReader, so findByName skips it through the
        // ClassCastException catch.
        add(new Object());
    }

    private SequenceReader findByName(String name) {
        Enumeration enumeration = this.elements();
        while(enumeration.hasMoreElements()) {
            try {
                SequenceReader format = (SequenceReader)enumeration.nextElement();
                // Null elements are skipped, and with duplicate names the earliest element wins.
                if(format != null && format.getName().equals(name)) {
                    return format;
                }
            }
            catch(final ClassCastException e) {
            }
        }

        return null;
    }

    private void removeFirst() {
        if(this.size() > 0) {
            // Vector.remove(Object) drops the first element equal to the one at index 0.
            remove(this.elementAt(0));
        }
    }

    static void removeFirstOf(NamedItemVector x) {
        x.removeFirst();
    }

    static SequenceReader findIn(NamedItemVector enclosing, String name) {
        return enclosing.findByName(name);
    }

    /**
     * The Marker4 argument is ignored.
     */
    NamedItemVector(ItemRegistry2 owner, Marker4 var2) {
        this(owner);
    }
}
