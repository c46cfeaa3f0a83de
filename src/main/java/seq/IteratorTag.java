/*
 * Empty marker class that SpanIterator's package-visible constructor takes; RangeSet2 passes null.
 */
package seq;

class IteratorTag {}
