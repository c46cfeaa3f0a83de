/*
 * Empty package-private class; EnableOnCheckListener accepts it as an unused constructor argument.
 */
package seq;

class ReservedSlotG {}
