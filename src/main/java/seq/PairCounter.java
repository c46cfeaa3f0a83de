/*
 * Holds two int counters for a LongPartitioner, reachable only through static accessors that read
 * them or post-increment them, returning the value before the increment.
 */
package seq;

class PairCounter {

  private int first;


  private int second;

  final LongPartitioner owner;

  private PairCounter(LongPartitioner owner) {
    this.owner = owner;
  }

  PairCounter(LongPartitioner owner, ConstructorMarker tag) {
    this(owner);
  }

  static int getFirst(PairCounter counter) {
    return counter.first;
  }

  static int getSecond(PairCounter counter) {
    return counter.second;
  }

  static int postIncrementSecond(PairCounter counter) {
    return counter.second++;
  }

  static int postIncrementFirst(PairCounter counter) {
    return counter.first++;
  }
}
