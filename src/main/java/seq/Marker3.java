/*
 * Empty class with no fields or methods.
 */
package seq;

class Marker3 {
}
