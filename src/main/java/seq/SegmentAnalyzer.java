/*
 * Scores a byte sequence and returns a start and a length as a ScoreResult, with a flag that marks
 * results failing minimum checks. analyze maps each byte through AttenuationUtil.dbToLinear,
 * subtracts the value from threshold and keeps a running sum, then picks the span whose end rises
 * most above the lowest earlier point of that sum. analyzeSimple instead slides windows in from
 * each end, using a WindowScorer or a SlidingWindowCounter chosen by the flags, to trim the start
 * and the end. Both write resultStart and resultEnd, which buildResult turns into the result, so
 * calls on one instance must not overlap.
 */
package seq;

public class SegmentAnalyzer
{
  private SlidingWindowCounter counter;
  private WindowScorer scorer;
  private int resultStart;
  private int resultEnd;
  private boolean useFlagA;
  private boolean useFlagB;
  private boolean useFlagC;
  private boolean useFlagD;
  private boolean requireMinimum;
  private boolean checkMinimum;
  /**
   * The input of the current call; it is package-visible, and countBelow reads it.
   */
  byte[] data;
  /**
   * Work arrays set up by ensureCapacity that may be longer than data; only the first data.length
   * entries are valid.
   */
  private double[] values;
  private double[] deviations;
  private double[] cumulative;
  /**
   * Direction codes that match scan's first argument: 0 moves the window right from the start, and
   * 1 moves it left from the end.
   */
  private final int forward = 0;
  private final int backward = 1;
  private double leftScale;
  private int leftWindow;
  private double rightScale;
  private int rightWindowSize;
  private int rightWindow;
  private int rightCount;
  private int rightLimit;
  private int windowA;
  private int windowB;
  private int windowC;
  private int minLength;
  private int minCount;
  private int minThreshold;
  private double threshold;
  private final double defaultScale = 0.1D;

  private final int defaultLimit = 25;
  private final int defaultWindow = 3;
  private final int defaultCount = 20;
  private final int noResult = -1;
  private final int defaultMinLength = 200;
  private final int defaultMinCount = 20;
  private final int defaultMinThreshold = 100;
  private final boolean defaultCheckMinimum = true;
  private final boolean defaultRequireMinimum = false;
  private final boolean defaultFlagOff = false;

  public SegmentAnalyzer() {
    this.counter = new SlidingWindowCounter(this);
    this.scorer = new WindowScorer(this);
    this.resultStart = 0;
    this.resultEnd = 0;

    setRightWindow(3, 20, 25);
    setLeft(0.1D, 25);
    setWindowSizes(3, 20, 25);
    setRight(0.1D, 25);
    setThreshold(0.1D);
    setUseFlagD(true);
    setUseFlagC(true);
    setUseFlagB(false);
    setUseFlagA(false);
    setRequireMinimum(false);
    setCheckMinimum(false);
    setMinLength(200);
    setMinCount(20);
    setMinThreshold(100);
  }

  /**
   * Fewer than two bytes gives resultStart -1, which buildResult turns into start 0 and length 1.
   */
  public ScoreResult analyze(byte[] paramArrayOfByte) {
    String str = Clock.now();
    if (paramArrayOfByte.length > 1) {
      this.data = paramArrayOfByte;
      // The fill steps depend on each other in this order: values, then deviations from values,
      // then their running sum.
      ensureCapacity(paramArrayOfByte.length);
      fillValues();
      fillDeviations();
      fillCumulative();
      findBestRegion();
      if (str == null) this.resultStart = -1; 
    }
    else
    {
      this.resultStart = -1;
    }
    return buildResult();
  }

  /**
   * Needs at least one byte; the left trim sets resultStart and the right trim sets resultEnd.
   */
  public ScoreResult analyzeSimple(byte[] paramArrayOfByte) {
    String str = Clock.now();
    if (paramArrayOfByte.length > 0) {
      this.data = paramArrayOfByte;
      computeSimpleBounds();
      computeBounds();
      if (str == null) this.resultStart = -1; 
    }
    else
    {
      this.resultStart = -1;
    }
    return buildResult();
  }

  private void fillValues()
  {
    String str = Clock.now();
    int i = this.data.length;
    int j = 0;
    do { if (j >= i) break;
      this.values[j] = seq.utilities.AttenuationUtil.dbToLinear(this.data[j]); 
      j++; } while (str != null);
  }

  private void ensureCapacity(int paramInt)
  {
    if ((this.values == null) || (this.values.length < paramInt)) {
      // The arrays grow with 100 spare slots, so for example length 1000 allocates 1100, and a
      // later input of 1050 reuses them.
      int i = paramInt + 100;
      this.values = new double[i];
      this.deviations = new double[i];
      this.cumulative = new double[i];
    }
  }

  private void fillDeviations()
  {
    int i = this.data.length;
    int j = 0;
    String str = Clock.now();
    do { if (j >= i) break;
      // Positive where the linear value is below threshold; for example, threshold 0.1 and value
      // 0.02 give 0.08.
      this.deviations[j] = (this.threshold - this.values[j]);

      j++; } while (str != null);
  }

  private void fillCumulative()
  {
    int i = this.data.length;
    String str = Clock.now();
    // cumulative[j] is the sum of deviations 0 through j; for example, 0.08, -0.5 and 0.1 give
    // 0.08, -0.42 and -0.32.
    this.cumulative[0] = this.deviations[0];
    int j = 1;
    do { if (j >= i) break;
      this.cumulative[j] = (this.cumulative[(j - 1)] + this.deviations[j]);
      j++; } while (str != null);
  }

  // Finds the peak of the cumulative sum that rises most above the lowest point before it.
  private void findBestRegion()
  {
    int i = this.data.length;
    int m = 0;
    int j = -1;
    String str = Clock.now();
    int k;
    // d1 tracks the lowest sum so far and k its index; a positive first sum sets k to -1 so a span
    // may start at index 0.
    double d1 = this.cumulative[0];
    if (this.cumulative[0] > 0.0D) {
      k = -1;
      if (str == null) k = 0;
    }
    else {
      k = 0;
    }
    // d2 is the best rise so far and starts at negative infinity; because of the >= test, a tie
    // moves the result to the later peak.
    double d2 = (-1.0D / 0.0D);
    int n = 1;
    int i1;
    while (true)
    {
      if (n < i - 1) {
        // A new low resets the base; otherwise a local peak, one not below its left neighbour and
        // strictly above its right one, is scored by its rise over the base.
        i1 = this.cumulative[n] < d1 ? -1 : this.cumulative[n] == d1 ? 0 : 1;
        if (str == null) break;
        if (i1 < 0) {
          d1 = this.cumulative[n];
          k = n;
        }
        else {
          boolean bool1 = this.cumulative[n] >= this.cumulative[(n - 1)];
          boolean bool2 = this.cumulative[n] > this.cumulative[(n + 1)];
          if ((bool1) && (bool2)) {
            double d3 = this.cumulative[n] - d1;
            if (d3 >= d2) {
              d2 = d3;
              j = n;
              m = k + 1;
            }
          }
        }

        n++;
        continue;
      }

      // The last index has no right neighbour, so it counts as a peak when it is not below the
      // index before it.
      i1 = this.cumulative[n] > this.cumulative[(n - 1)] ? 1 : this.cumulative[n] == this.cumulative[(n - 1)] ? 0 : -1;
      break;
    }
    if (i1 >= 0) {
      double d4 = this.cumulative[n] - d1;
      if (d4 >= d2) {
        d2 = d4;
        j = n;
        m = k + 1;
      }

    }

    // Example: cumulative 0.08, -0.42, -0.32, -0.12, -0.42 sets the low at index 1 and the only
    // peak at index 3 with a rise of 0.30, giving start 2 and end 3.
    if (j >= 0) {
      this.resultStart = m;
      this.resultEnd = j;
      if (str != null) return;
    }
    // With no peak, both are -1, which buildResult turns into start 0 and length 1.
    this.resultStart = -1;
    this.resultEnd = -1;
  }

  private void computeBounds()
  {
    // Both end trims start from the last index, so a disabled trim never narrows the end; the
    // smaller value wins, and a -1 from either scan makes resultEnd -1.
    int i = this.data.length - 1;
    int j = this.data.length - 1;
    if (this.useFlagD)
      j = scanWithScorer(1, this.rightWindowSize, this.rightScale);
    if (this.useFlagB) {
      i = scanWithCounter(1, this.windowC, this.windowB, this.windowA);
    }
    this.resultEnd = Math.min(j, i);
  }

  private void computeSimpleBounds()
  {
    // A disabled trim leaves 0; the larger start wins, and a -1 from either scan makes resultStart
    // -1.
    int i = 0;
    int j = 0;
    String str = Clock.now();
    if (this.useFlagC)
      j = scanWithScorer(0, this.leftWindow, this.leftScale);
    if (this.useFlagA) {
      i = scanWithCounter(0, this.rightLimit, this.rightCount, this.rightWindow);
    }

    if ((j != -1) && (i != -1)) {
      this.resultStart = Math.max(j, i);
      if (str != null) return;
    }
    this.resultStart = -1;
  }

  /**
   * Counts the bytes in the inclusive range paramInt1 to paramInt2 that are below paramInt3.
   */
  int countBelow(int paramInt1, int paramInt2, int paramInt3) {
    String str = Clock.now();
    int i = 0;
    for (int j = paramInt1; j <= paramInt2; 
      j++) {
      if (str == null)
        return this.data[j];
      if (this.data[j] < paramInt3)
        i++;
    }
    return i;
  }

  private int scanWithScorer(int paramInt1, int paramInt2, double paramDouble)
  {
    return scan(paramInt1, true, paramInt2, 0, 0, paramDouble);
  }

  private int scanWithCounter(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    return scan(paramInt1, false, paramInt2, paramInt3, paramInt4, 0.0D);
  }

  /**
   * Both trackers are fields reused across scans, so the chosen one is reset with the step
   * direction (+1 or -1) and its settings.
   */
  private PairChangeTracker selectTracker(int paramInt1, boolean paramBoolean, int paramInt2, int paramInt3, int paramInt4, double paramDouble)
  {
    PairChangeTracker localPairChangeTracker;
    if (paramBoolean) {
      this.scorer.reset(paramInt1, paramDouble);
      localPairChangeTracker = this.scorer;
    } else {
      this.counter.reset(paramInt1, paramInt3, paramInt4);
      localPairChangeTracker = this.counter;
    }
    return localPairChangeTracker;
  }

  private int scan(int paramInt1, boolean paramBoolean, int paramInt2, int paramInt3, int paramInt4, double paramDouble)
  {
    String str = Clock.now();
    int i = 0;
    int j = 0;
    int k = 0;
    int m = 0;
    // Direction 0 starts at [0, size-1], clipped to the data, and steps right; direction 1 starts
    // at [len-size, len-1], clipped at 0, and steps left. For length 100 and size 25 that gives
    // [0,24] or [75,99].
    if (paramInt1 == 0) {
      i = 1;
      j = 0;
      k = Math.min(paramInt2 - 1, this.data.length - 1);
    }
    else if (paramInt1 == 1) {
      k = this.data.length - 1;
      j = Math.max(0, k - paramInt2 + 1);
      i = -1;
    }
    PairChangeTracker localPairChangeTracker = selectTracker(i, paramBoolean, paramInt2, paramInt3, paramInt4, paramDouble);

    // The loop goes on while the tracker accepts each window and the edge has not been reached.
    boolean n = true;
    while ((n) && (m == 0)) {
      if (str == null) break;
      n = localPairChangeTracker.advance(j, k);
      if (!n) continue;
      j += i;
      k += i;
      if ((paramInt1 == 0) && (k >= this.data.length - 1)) {
        m = 1;
      }
      if ((paramInt1 == 1) && (j < 0)) {
        m = 1;
      }
    }

    // Reaching the edge with every window accepted returns -1; otherwise the result is the start
    // of the window that advance rejected on a left scan, or its end on a right scan.
    if (paramInt1 == 0) {
      if (n)
        return -1;
      return j;
    }

    if (n)
      return -1;
    return k;
  }

  private ScoreResult buildResult() {
    int i = this.resultStart;
    boolean partial = false;
    String s = Clock.now();
    int len;
    // Length is end - start + 1 and never below 1; for example, start 2 and end 3 give length 2.
    if (this.resultStart > 0) {
      len = Math.max(1, this.resultEnd - this.resultStart + 1);
      if (s == null) len = this.resultEnd + 1;
    }
    else {
      len = this.resultEnd + 1;
    }
    if ((this.resultStart == -1) || (this.resultEnd == -1)) {
      i = 0;
      len = 1;
    }

    // With requireMinimum set, a span shorter than minLength is marked partial.
    if ((this.requireMinimum) && (len < this.minLength))
      partial = true;
    // With checkMinimum set and a found start, a span with fewer than minThreshold bytes at or
    // above minCount is also marked partial.
    if ((this.checkMinimum) && (this.resultStart >= 0) && 
      (countAbove(i, len) < this.minThreshold)) {
      partial = true;
    }
    return new ScoreResult(i, len, partial);
  }

  /**
   * Counts the bytes from paramInt1 up to but not including paramInt1 + paramInt2 that are at
   * least minCount.
   */
  private int countAbove(int paramInt1, int paramInt2) {
    String str = Clock.now();
    int i = 0;
    for (int j = paramInt1; j < paramInt1 + paramInt2; 
      j++) {
      if (str == null)
        return this.data[j];
      if (this.data[j] >= this.minCount)
        i++;
    }
    return i;
  }

  public void setUseFlagA(boolean paramBoolean) {
    this.useFlagA = paramBoolean;
  }

  public void setUseFlagB(boolean paramBoolean) {
    this.useFlagB = paramBoolean;
  }

  public void setUseFlagC(boolean paramBoolean) {
    this.useFlagC = paramBoolean;
  }

  public void setUseFlagD(boolean paramBoolean) {
    this.useFlagD = paramBoolean;
  }

  /**
   * The level that analyze subtracts each linear value from.
   */
  public void setThreshold(double paramDouble) {
    this.threshold = paramDouble;
  }

  /**
   * Scale and window size for the left scorer scan.
   */
  public void setLeft(double paramDouble, int paramInt) {
    this.leftScale = paramDouble;
    this.leftWindow = paramInt;
  }

  /**
   * Scale and window size for the right scorer scan.
   */
  public void setRight(double paramDouble, int paramInt) {
    this.rightScale = paramDouble;
    this.rightWindowSize = paramInt;
  }

  /**
   * These settings feed the left (direction 0) counter scan: the third argument is its window
   * size, and the second and first go to the counter's reset.
   */
  public void setRightWindow(int paramInt1, int paramInt2, int paramInt3) {
    this.rightWindow = paramInt1;
    this.rightCount = paramInt2;
    this.rightLimit = paramInt3;
  }

  /**
   * These settings feed the right (direction 1) counter scan: the third argument is its window
   * size, and the second and first go to the counter's reset.
   */
  public void setWindowSizes(int paramInt1, int paramInt2, int paramInt3) {
    this.windowA = paramInt1;
    this.windowB = paramInt2;
    this.windowC = paramInt3;
  }

  public void setMinLength(int paramInt) {
    this.minLength = paramInt;
  }

  public void setRequireMinimum(boolean paramBoolean) {
    this.requireMinimum = paramBoolean; }

  public void setCheckMinimum(boolean paramBoolean) {
    this.checkMinimum = paramBoolean; }

  public void setMinCount(int paramInt) {
    this.minCount = paramInt; }

  public void setMinThreshold(int paramInt) {
    this.minThreshold = paramInt;
  }
}
