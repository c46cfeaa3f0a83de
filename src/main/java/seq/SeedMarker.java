/*
 * Declares an empty package-private class with no members.
 */
package seq;

class SeedMarker {

}
