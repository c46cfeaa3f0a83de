package seq;

/*
 * Small class that holds true and false counts for an identified item.
 */
public class Tally implements Comparable
{
  private int falseCount = 0; // count of false values collected for tally
  private int trueCount = 0; // count of true values collected for tally
  private int first; // identifier, e.g. position in sequence, column, etc.
  private int second; // additional identifying number, e.g. column number to
                      // second form tuple.
  private static final String[] labels;

  /**
   * Creates a new instance of Tally
   * 
   * @param first
   *          the identifier
   */
  public Tally(int first, int second)
  {
    this.first = first;
    this.second = second;
  }

  public Tally(int first, int second, int noCount, int yesCount)
  {
    this.falseCount = noCount;
    this.trueCount = yesCount;
    this.first = first;
    this.second = second;
  }

  /**
   * Adds the supplied boolean to the tally
   * 
   * @param b
   *          the b to add
   */
  public void record(boolean b)
  {
    if (b)
      trueCount++;
    else
      falseCount++;
  }

  /**
   * Gets the first.
   * 
   * @return the first
   */
  public int getFirst()
  {
    return first;
  }

  /**
   * Gets the second.
   * 
   * @return the second
   */
  public int getSecond()
  {
    return second;
  }

  /**
   * Gets the count of the leading vote
   * 
   * @return the winner
   */
  public int getWinner()
  {
    if (isTrueLeading())
      return trueCount;
    else
      return falseCount;
  }

  /**
   * Checks if is true leading.
   * 
   * @return true if more true than false values were recorded
   */
  public boolean isTrueLeading()
  {
    if (trueCount > falseCount)
      return true;
    return false;
  }

  // returns the other tally's winning count minus this one's, so tallies
  // with larger winning counts sort first
  @Override
  public int compareTo(Object o)
  {
    try
    {
      return ((Tally) o).getWinner() - this.getWinner();
    } catch (ClassCastException e)
    {
      System.err.println(e);
      System.err
          .println(labels[1] + this);
      System.err.println(labels[0] + o);
      throw e;
    }
  }

  /**
   * Gets the false count.
   * 
   * @return the false count
   */
  public int getFalseCount()
  {
    return falseCount;
  }

  /**
   * Gets the true count.
   * 
   * @return the true count
   */
  public int getTrueCount()
  {
    return trueCount;
  }

  private static char[] mask(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 5;
    return chars;
  }

  private static String decode(int seed, char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 7)
      {
        case 0:
          key = 55;
          break;
        case 1:
          key = 37;
          break;
        case 2:
          key = 123;
          break;
        case 3:
          key = 69;
          break;
        case 4:
          key = 64;
          break;
        case 5:
          key = 37;
          break;
        default:
          key = 5;
          break;
      }
      chars[i] = (char) (chars[i] ^ (seed ^ key));
    }
    return new String(chars).intern();
  }

  static
  {
    // decode the message texts, stored as length-prefixed chunks
    String[] obs = new String[2];
    int p = 0;
    String packed = "";
    int k = packed.length();
    char chunk = '\u0007';
    int x = -1;
    if (k > 0) while (true)
    {
      x++;
      obs[p++] = decode(24, mask(packed.substring(x, x + chunk)));
      if ((x += chunk) >= k)
        break;
      chunk = packed.charAt(x);
    }
    labels = obs;
  }
};
