/*
 * Declares an empty class that holds no state and defines no behaviour.
 */
package seq;

class EmptyMarker4 {
}
