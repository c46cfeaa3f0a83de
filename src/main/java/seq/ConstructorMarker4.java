/*
 * Empty class; its only shown use is as the extra constructor parameter type in RibPair and
 * RibPairEnumerator.
 */
package seq;

class ConstructorMarker4 {
}
