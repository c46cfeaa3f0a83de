/*
 * Empty package-private class that declares no fields, methods or behavior.
 */
package seq;

class ReservedSlotD {}
