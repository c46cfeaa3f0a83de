/*
 * Enumerates, as Integer indices, the columns of a BaseCounter where some base other than the one
 * in the source string reaches a weighted share of that column's counts. The constructor moves to
 * the first candidate through advance. hasMoreElements compares the index with owner.size(), and
 * nextElement returns the current index and then advances. Count lists are read at the column
 * index, while the source character is read at index plus owner.start.
 */
package seq;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class SiteEnumerator implements Enumeration {
  /**
   * Fraction of a column's count that a differing base must reach; the threshold never drops below
   * 1.
   */
  private double weight;
  private int index;
  final BaseCounter owner;
  private static final String noMoreElementsMessage = decode(72, toDecodeBuffer(""));

  public SiteEnumerator(BaseCounter owner, double weight) {
    this.owner = owner;
    // advance increments before it tests, so the first index examined is 1.
    this.index = 0;    // index in alignment
    this.weight = weight;
    advance();
  }

  private void advance() {
    // When this is null, each call moves exactly one column without testing it; otherwise it skips
    // ahead to the next matching column or to the end.
    int[] thisIsHereForMultipleReturns = Sequence2.getGuardFlags();
    index++;
    while (index < owner.size()) {
      final int pos = (index + owner.start);
      char base = Character.toUpperCase(owner.source.charAt(pos));

      if (matchesAtPosition(base) && thisIsHereForMultipleReturns != null) return;
      index++;
      if (thisIsHereForMultipleReturns == null) return;
    }
  }

  private boolean matchesAtPosition(char base) {
    int total = owner.totalAt(index);
    // Columns with no counted bases never match.
    if (total < 1) return false;
    // Gaps leave the total unless the source base is itself a gap. Example: total 10, gaps 2, base
    // 'A', weight 0.25 gives total 8 and threshold max(1, 2.0) = 2.0, so a C count of 3 matches.
    if (base != '-') total -= owner.gapCounts.get(index);
    double countThreshold = Math.max(1, (total * weight));

    // true if any base other than the given one reaches the threshold
    return (base != 'A' && owner.aCounts.get(index) >= countThreshold) ||
           (base != 'C' && owner.cCounts.get(index) >= countThreshold) ||
           (base != 'G' && owner.gCounts.get(index) >= countThreshold) ||
           (base != 'T' && owner.tCounts.get(index) >= countThreshold) ||
           (base != 'N' && owner.otherCounts.get(index) >= countThreshold);
  }

  // implements Enumeration

  public boolean hasMoreElements() {
    return index < owner.size();
  }

  public Object nextElement() {
    if (!hasMoreElements()) {
      throw new NoSuchElementException(noMoreElementsMessage);
    }
    // The index is captured before advance moves to the next candidate.
    Integer result = new Integer(index);
    advance();
    return result;
  }

  
  // utility
  
  private static char[] toDecodeBuffer(String str) {
    char[] decodeBuffer = str.toCharArray();
        if (decodeBuffer.length == 1)
            decodeBuffer[0] ^= 0x54;
    return decodeBuffer;
  }
  
  private static String decode(int seed, char[] decodeBuffer) {
        for (int i = 0, len = decodeBuffer.length; i < len; i++) {
            int mask = 0x00;
            switch (i % 7) {
                case 0:
                    mask = 0x69;
                    break;
                case 1:
                    mask = 0x32;
                    break;
                case 2:
                    mask = 0x63;
                    break;
                case 3:
                    mask = 0x42;
                    break;
                case 4:
                    mask = 0x04;
                    break;
                case 5:
                    mask = 0x5f;
                    break;
                default:
                    mask = 0x54;
                    break;
            }
            decodeBuffer[i] = (char)(decodeBuffer[i] ^ (mask ^ seed));
    }
    return new String(decodeBuffer).intern();
  }
}
