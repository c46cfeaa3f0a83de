/*
 * Empty class with no members, fields or behavior of its own.
 */
package seq;

class EmptyMarker2 {
}
