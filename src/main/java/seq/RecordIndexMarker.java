/*
 * Declares no members, so the class holds no state and has no behaviour.
 */
package seq;

class RecordIndexMarker {
}
