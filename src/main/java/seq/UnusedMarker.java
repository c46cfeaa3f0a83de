/*
 * An empty class whose only shown use is as the extra parameter type of the InfoDialog listeners'
 * second constructors.
 */
package seq;

class UnusedMarker {
}
