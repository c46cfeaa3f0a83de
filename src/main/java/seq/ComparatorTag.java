/*
 * Empty marker class that LengthComparator's package-visible constructor takes as an argument.
 */
package seq;

class ComparatorTag {}
