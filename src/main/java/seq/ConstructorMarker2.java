/*
 * Empty type with no members; DescendingComparator takes one as an extra constructor argument.
 */
package seq;

class ConstructorMarker2 {
}
