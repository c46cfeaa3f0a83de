/*
 * An empty package-private class with no members.
 */
package seq;

class WorkerAccess {
}
