package seq;

/** A window of good quality in a sequence: where it starts, its length and whether it falls short of the minimum. */
public class ScoreResult {
  private int start;
  private int length;
  private final boolean partial;

  public ScoreResult(int start, int length, boolean partial) {
    this.start = start;
    this.length = length;
    this.partial = partial;
  }

  public int getStart() {
    return start;
  }

  public void setStart(int start) {
    this.start = start;
  }

  public int getLength() {
    return length;
  }

  public void setLength(int length) {
    this.length = length;
  }

  public boolean isPartial() {
    return partial;
  }

  /** Whether the position lies in the window. */
  public boolean contains(int position) {
    return position >= start && position < start + length;
  }
}
