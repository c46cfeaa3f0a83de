/*
 * Compares two features by their names, for sorting; the owner and access marker play no part in
 * the order.
 */
package seq;

import java.util.Comparator;

/** Orders the items of an AlignmentLoader by name. */
class FeatureComparator implements Comparator<Feature> {
    final AlignmentLoader owner;

    FeatureComparator(AlignmentLoader owner, AccessMarker access) {
        this.owner = owner;
    }

    @Override
    public int compare(Feature a, Feature b) {
        // String.valueOf turns a null name into the text "null", so a nameless feature sorts under
        // that word instead of throwing.
        return String.valueOf(a.getName()).compareTo(String.valueOf(b.getName()));
    }
}
