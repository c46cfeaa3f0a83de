/*
 * Empty package-private class with no members or behavior of its own.
 */
package seq;

class ReservedSlotC {}
