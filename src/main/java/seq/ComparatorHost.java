/*
 * Declares an empty package-private class; DescendingSizeComparator's constructor accepts one but
 * never reads it.
 */
package seq;

class ComparatorHost {
}
