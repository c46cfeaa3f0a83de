/*
 * Declares an empty package-private class; ExtensionFilter's public constructor accepts one but
 * never reads it.
 */
package seq;

class PathHelper {
}
