/*
 * Counts, for each target index, how many query seeds hit it on the forward and the reverse
 * strand, using two byte arrays of equal length that grow on demand. For each query, SeedFinder
 * first calls resetCounts, then calls countHit once per seed hit, then calls scoreCandidates to
 * turn the counted indexes into (count, index) entries. The CompactingMap in resultSet is cleared
 * and refilled on every scoring call, so a returned map stays valid only until the next call.
 */
package seq;

import gnu.trove.iterator.TIntIterator;
import gnu.trove.list.array.TIntArrayList;

import java.util.Arrays;

class HitCounter {
  /**
   * Indexed by target index; each value saturates at 127, the largest byte.
   */
  private byte[] forwardCounts;
  private byte[] reverseCounts;
  final SeedFinder owner;
  CompactingMap resultSet;

  private HitCounter(SeedFinder owner, int size) {
    this.owner = owner;
    resultSet = new CompactingMap();

    forwardCounts = new byte[size];
    reverseCounts = new byte[size];
  }

  private void clearCounts() {
    Arrays.fill(forwardCounts, (byte) 0);
    Arrays.fill(reverseCounts, (byte) 0);
  }

  /**
   * Returns the new count for refPos on the chosen strand; once a count reaches 127 it stops
   * rising and the same value is returned again.
   */
  public int countHit(int refPos, boolean plus) {
    ensureCapacity(refPos);

    if (plus) {
      if (forwardCounts[refPos] < 127) {
        forwardCounts[refPos]++;
      }
      return forwardCounts[refPos];
    } else {
      if (reverseCounts[refPos] < 127) {
        reverseCounts[refPos]++;
      }
      return reverseCounts[refPos];
    }
  }

  /**
   * Both arrays grow to the same new length, max(cap + 1, twice the old length): at length 2000,
   * refPos 2500 gives 4000 and refPos 5000 gives 5001.
   */
  private void ensureCapacity(int cap) {
    if (cap >= forwardCounts.length) {
      int e = Math.max(cap + 1, forwardCounts.length * 2);
      {
        byte[] a = new byte[e];
        System.arraycopy(forwardCounts, 0, a, 0,
            forwardCounts.length);
        forwardCounts = a;
      }
      {
        byte[] a = new byte[e];
        System.arraycopy(reverseCounts, 0, a, 0,
            reverseCounts.length);
        reverseCounts = a;
      }
    }
  }

  /**
   * Positions in a and b come from countHit, so they are already in range and no capacity check is
   * needed here.
   */
  private CompactingMap collectScores(TIntArrayList a, TIntArrayList b) {
    resultSet.clear();

    for (TIntIterator it = a.iterator(); it.hasNext(); ) {
      int refNdx = it.next();
      int countPlus = forwardCounts[refNdx];
      int countMinus = reverseCounts[refNdx];

      // A target found on both strands gets the larger of its two counts; clearing its reverse
      // count stops the loop over b from adding it again, e.g. forward 3 and reverse 5 gives one
      // entry (5, index).
      resultSet.add(Math.max(countPlus, countMinus), refNdx);
      reverseCounts[refNdx] = 0;
    }

    if (b != null) {
      for (TIntIterator it = b.iterator(); it.hasNext(); ) {
        int refNdx = it.next();
        int countMinus = reverseCounts[refNdx];

        // Only targets not already taken from a still have a nonzero reverse count.
        if (countMinus > 0)
          resultSet.add(countMinus, refNdx);
      }
    }

    resultSet.sortAndFinish();
    return resultSet;
  }

  HitCounter(SeedFinder m, int i, SeedTableStub p) {
    this(m, i);
  }

  /**
   * Static helpers that let SeedFinder reach the private methods.
   */
  static void resetCounts(HitCounter m) {
    m.clearCounts();
  }

  static CompactingMap scoreCandidates(HitCounter m, TIntArrayList a, TIntArrayList b) {
    return m.collectScores(a, b);
  }
}
