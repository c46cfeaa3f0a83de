/*
 * An empty class with no fields or methods, so it carries no state or behavior.
 */
package seq;

class PlaceholderMarker {
}
