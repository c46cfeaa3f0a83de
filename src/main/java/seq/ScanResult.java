package seq;

/**
 * How well a scanned sequence matches the indexed one at one displacement:
 * the words the overlap holds, how many of them were expected to match and
 * how many did, and the matches as a percentage of those expected.
 */
public class ScanResult {
  final NucleotideScanner owner;
  private final int step;
  private final int sourceLength;
  int wordCount;
  int expectedHits;
  int hits;
  float score;

  ScanResult(NucleotideScanner owner) {
    this.owner = owner;
    this.step = Math.max(1, owner.step);
    this.sourceLength = owner.sourceLength;
  }

  /** Length in bases of the overlap the words cover. */
  public int length() {
    return Math.max(0, wordCount) * step;
  }

  /** Share of the scanned sequence that lies in the overlap, in percent. */
  public float weight() {
    return sourceLength <= 0 ? 0f : 100.0F * length() / sourceLength;
  }
}
