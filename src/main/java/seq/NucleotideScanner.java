package seq;

import java.util.Arrays;

/**
 * Indexes a nucleotide sequence by fixed-length words and scores the
 * displacement offsets at which another sequence matches it.
 */
public class NucleotideScanner
{

  private final int unusedMarker = -1;
  int step;
  private int bestOffset;
  private int unmatchedCount;
  private PackedIntMap index;
  private PositionBuffer histogram = new PositionBuffer();
  private boolean ready;
  /** smoothing factor */
  private int window = 3;
  private final int defaultWordLength = 7;
  private int wordLength = defaultWordLength;
  private byte[] data;
  private int pos;
  int dataLength;
  int sourceLength;

  public NucleotideScanner()
  {
    ready  = false;
  }

  public NucleotideScanner(int wordLen)
  {
    wordLength = wordLen;
    ready  = false;
  }

  /**
   * 
   * @return the offset buffer
   */
  public PositionBuffer getHistogram()
  {
    return histogram;
  }

  /**
   * @return the length of the indexed (target) sequence
   */
  public int getDataLength()
  {
    return dataLength;
  }


  /**
   * Builds the word index of the given sequence.
   * 
   * @param data
   *          the sequence to index
   */
  public void indexData(byte[] data)
  {
    adjustWordLength(data.length);
    this.data = data;
    int scanWidth = scanCount();

    if (ready) {
      index.clear();
      index.ensureCapacity(scanWidth);
    } else {
      index = new PackedIntMap(scanWidth);
    }
    pos = 0;
    while (pos < scanWidth)
    {
      int w = encodeWord();

      if (w == unusedMarker)
      {
        // unusable nucleotide code, skip word
      } else
      {
        index.add(w, pos);
      }
      pos++;
    }
    dataLength = data.length;
    index.freeze();
    ready = true;
  }

  /**
   * for a wee target sequence, use a short word length (will have more hits)
   * 
   * @param nt
   *          the length of the target sequence
   * 
   */
  private void adjustWordLength(int nt)
  {
    // The default word length will change depending on guess at
    // the length of the target.
    if (wordLength > 16)
    {
      wordLength = 16; // upper limit on the word length
    }
    if (nt >= 64 * 1000)
    {
      // longer targets get a longer minimum word length
      int scaledDefault = defaultWordLength;
      if (nt > 64 * 1000 * 1000)
        scaledDefault = Math.max(wordLength, 12);
      else
      if (nt > 16 * 1000 * 1000)
        scaledDefault = Math.max(wordLength, 11);
      else
      if (nt > 4 * 1000 * 1000)
        scaledDefault = Math.max(wordLength, 10);
      else
      if (nt > 1000 * 1000)
        scaledDefault = Math.max(wordLength, 9);
      else
      if (nt > 250 * 1000)
        scaledDefault = Math.max(wordLength, 8);
      else
        scaledDefault = Math.max(wordLength, 7);
      wordLength = scaledDefault;
    }
  }

  /**
   * 
   * @return number of words evaluated
   */
  private int scanCount()
  {
    return data.length - wordLength + 1;
  }

  /**
   * Chooses a step size from the length of the target, then scans it.
   * 
   * @param target
   *          the target sequence
   * @return the offset of the best alignment
   */
  public int chooseStep(byte[] target)
  {
    int stp = (target.length > 10 * wordLength)
        ? wordLength / 2
        : 1;
    int offset1 = scan(target, stp);
    return offset1;
  }

  /**
   * Scans a target sequence against the index and searches for the best match.
   * Previously occurring positions in the index are recorded in the histogram.
   * 
   * @param target
   *          the sub (smaller) sequence to align against
   * @param stp
   *          the step size
   * @return the displacement offset of the best alignment
   * @see ScanResult
   */
  public int scan(byte[] target, int stp)
  {
    unmatchedCount = 0;
    if (stp > 0)
      step = stp;
    else
    {
      step = 1;
    }
    sourceLength = target.length;
    data = target;

    buildHistogram();
    smooth(histogram.getValues(), histogram.getCounts());
    bestOffset = findBest();

    return bestOffset;
  }

  /**
   * Tally the times each offset occurs in the index; raising the level when an
   * entry is at the offset more than once. Done with every <em>step</em>
   * (stride) positions of the scanned target sequence.
   */
  private void buildHistogram()
  {
    int scanWidth = scanCount();
    histogram.reset(dataLength + sourceLength);
    pos = 0;
    while (pos < scanWidth)
    {
      int w = encodeWord();

      if (w == unusedMarker)
      {
        unmatchedCount++;
      } else
      {
        // increment counts for each displacement offset
        int offsets[] = index.valuesFor(w);

        if (offsets != null)
        {
          for (int i = 0; i < offsets.length; i++)
          {
            int branch = offsets[i];
            int p2 = branch - pos + sourceLength;
            histogram.add(p2);
          }
        }
      }
      pos += step;
    }
    
    histogram.finish();
  }

  /**
   * retrieve a measured relevance score for the offset
   * 
   * @param displacement
   * @return the measured score
   */
  public float scoreAt(int displacement)
  {
    return resultAt(displacement).score;
  }

  /**
   * summarize the quality of the best match
   * 
   * @return the result at the best offset
   */
  public ScanResult bestResult()
  {
    int align = offsetFrom(bestOffset);
    return resultAt(align);
  }

  /**
   * retrieve the count of positions stored for the given offset The histogram
   * will have the series of offsets aligning
   * 
   * @param posit
   *          - a displacement for the source (query) sequence v. target
   *          (subject)
   * @return the number of hits for the position
   */
  public int countAt(int posit)
  {
    int[] positions = histogram.getValues();
    int ndx = Arrays.binarySearch(positions, posit);
    
    if (ndx < 0)
    {
      return 0;
    }
    return histogram.getExtra()[ndx];
  }

  

  /**
   * Computes the number of words expected and found at a histogram position,
   * and the resulting percentage score.
   * 
   * @param posit
   *          a histogram position
   * @return the result for that position
   */
  public ScanResult resultAt(int posit)
  {
    ScanResult result;
    int posprev = offsetFrom(posit);
    result = new ScanResult(this);
    int start = Math.max(0,posprev);
    int end = dataLength + posprev;
    result.wordCount = (Math.min(sourceLength, end) - start + 1 - wordLength)/step;
    double correction = (double) unmatchedCount / (sourceLength - wordLength);
    result.expectedHits = (int) Math.max(1.0, result.wordCount * (1.0 - correction*2));

    try
    {
      result.hits = countAt(posit);
      result.score = 100.0F * result.hits / result.expectedHits;
      return result;
    } catch (Exception e)
    {
      result.hits = 0;
      result.score = 0;
      return result;
    }
  }

  /**
   * 
   * @return the score at the best offset
   */
  public float bestScore()
  {
    return scoreAt(offsetFrom(bestOffset));
  }

  /**
   * Converts between a histogram position and a displacement offset.
   * 
   * @param p
   * @return the source length minus p
   */
  public int offsetFrom(int p)
  {
    return sourceLength - p;
  }

  /**
   * find the index offset with the best quality outcomes
   * Uses an additive combination of acceptable and inclusiveness.
   * 
   * @return the offset
   */
  private int findBest()
  {
    int bestScore = -1;
    bestOffset = Integer.MAX_VALUE;
    int[] positions = histogram.getValues();
    int[] values = histogram.getExtra();
    
    // Guard against missing positions
    if (positions != null)
    {
      for (int i = 0; i < positions.length; i++)
      {
        int score1 = values[i];
        int posit = positions[i];
        int u = offsetFrom(posit);
        int score2 = scoreOf(score1, u);

        if (score2 > bestScore)
        {
          bestScore = score2;
          bestOffset = u;
        }
      }
    }
    
    return bestOffset;

  }

  /**
   * measure an integer-valued strength of match
   * 
   * @param score1
   *          cardinality of array of displaced offset hits at a given position
   * @param offset
   *          the displacement offset
   * @return the combined score
   */
  private int scoreOf(int score1, int offset)
  {
    // Return strength of score, using count of hits and exactness of hits

    // Number of indexable word starts in the region of the source/target overlap
    int overlapStartOffset = Math.max(0,offset);
    int overlapLength = dataLength + offset;
    int validHits = Math.max
    (
       // data capacity for hits forward along the query sequence
       1,// normalize divisor to have a 1 or higher value 
        // count number of extractable word starts that can be indexed
        (Math.min(sourceLength, overlapLength) - overlapStartOffset + 1 - wordLength)
             / step
   );
    // Measure relative quality, 
    int alignScore = 100 * score1/Math.min(200, validHits);
    
    // Return sum of measure of quality of aligned words and measure of alignment to offset.
    return Math.min(score1,100) + Math.min(alignScore,100);

  }

  /**
   * Encodes the word at the current position, two bits per nucleotide.
   * 
   * @return the word code, or the unused marker for other characters
   */
  private int encodeWord()
  {
    int n = 1;

    int w = 0;

    for (int ePos = 0; ePos < wordLength; ePos++)
    {
      byte c = data[this.pos + ePos];
      // Ambiguity codes are not indexed
      int i = 0;
      switch (c)
      {
        case 'a':
        case 'A':
          i = 0;
          break;
        case 'g':
        case 'G':
          i = 1;
          break;
        case 'c':
        case 'C':
          i = 2;
          break;
        case 't':
        case 'T':
        case 'u':
        case 'U':
          i = 3;
          break;
        default:
          return unusedMarker;
      }
      w += n * i; // base codes are 0,1,2,3
      n *= 4;
    }
    return w;
  }

  /**
   * sets the window used when smoothing the histogram
   * 
   * @param newval
   */
  public void setWindow(int newval)
  {
    window = newval;
  }

  /**
   * For each offset, add count of offsets within the window
   * 
   * @param p
   *          offset positions
   * @param extra
   *          hit counts
   * @return the smoothed counts, also stored in the histogram
   */
  protected int[] smooth(int[] p, int[] extra)
  {
    if (p == null || p.length < 1)
      return null;
    int l = p.length;
    int[] newvals = new int[l];

    for (int k = 0; k < l; k++)
    {
      int lKndx = Math.max(0,k-window);
      int uKndx = Math.min(l-1, k + window);
      int nes = 0;
      for (int ndx = lKndx; ndx <= uKndx; ndx++)
      {
        if ( Math.abs(p[k] - p[ndx]) <= window)
        {
          nes += extra[ndx];
        }
        else
        {
          // not a positional neighbor
        }
        newvals[k] = nes;
      }
    }
    histogram.setExtra(newvals);
    return newvals;
  }

  /**
   * 
   * @return true if the scanner has accumulated at least <i>cutoff</i>
   *         impacts
   */
  public boolean isAtLeast(int cutoff)
  {
    if (histogram.getCount() < cutoff)
      return false;
    // The simplest approach is to examine the best histogram entry
    ScanResult q = bestResult();
    if (q.hits >= cutoff)
    {
        return true; // passed
    }
    else
      return false;

  }
}
