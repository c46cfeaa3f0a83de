/*
 * Declares an empty package-private class in package seq with no fields or methods.
 */
package seq;

class ChunkMarker {
}
