package seq;

import seq.app.AlignIRApp;

/**
 * Class holding counts of sequence characters and providing methods to add
 * characters to the counts
 */
public class  BaseCounts
{
  private int[] counts;

  private static final String[] strings; static { String[] ss = new String[11]; int index = 0; String piece = ""; int length = piece.length(); char ch = 26; int pos = -1; if (length > 0) loop: for (;;) { int mode = 97 ; pos++; String chunk = piece.substring(pos, pos + ch); int mode2 = -1; for(;;) { int prev = mode2; String decoded = decodeString(mode, toXoredChars(chunk)); switch(mode2) {
case 0: ss[index++] = decoded;
if ((pos += ch) < length) {
ch = piece.charAt(pos);
break;
}
break loop;
default: ss[index++] = decoded;
if ((pos += ch) < length) {
ch = piece.charAt(pos);
continue loop;
}
piece = ""; length = piece.length(); ch = 3; pos = -1;

break;
} mode = 10; pos++; chunk = piece.substring(pos, pos + ch); mode2 = 0; } }; strings = ss; }

  public static final int lastIndex = (strings[3] == null ? 0 : strings[3].length()) - 1;
  // symbols for latest IUPAC symbols of degenerate sequence
  private static final int aIndex = 0, cIndex = 1, gIndex = 2, tIndex = 3, nIndex = 4, gapIndex = 5;

  private static final int yIndex = 7, rIndex = 6, mIndex = 8, kIndex = 9, wIndex = 10, // ambiguous
      sIndex = 11, bIndex = 12, vIndex = 13, dIndex = 14, hIndex = 15; // more ambiguous
  private static final int xIndex = 16; 

  // Array holding one count per listed character, +1 for the total
  private static final int arraySize = (strings[3] == null ? 0 : strings[3].length()) + 1;

  private static final int firstLetterIndex = strings[3] == null ? -1 : strings[3].indexOf("");

  // range of letters listed individually in the summary
  private static final int minIndex = strings[3] == null ? -1 : strings[3].indexOf(""), maxIndex = strings[3] == null ? -1 : strings[3]
      .indexOf("");

  private static final int gapLetterIndex = strings[3] == null ? -1 : strings[3].indexOf('-');
  private static final int otherIndex = strings[3] == null ? -1 : strings[3].indexOf(""); // index of 'other'
  private static final int stopIndex = strings[3] == null ? -1 : strings[3].indexOf('*');
  public static final int totalIndex = arraySize - 1;

  /**
   * Constructor takes an alignment (set of sequences) and a column number, and
   * records the base frequencies
   * 
   * @param aa
   * @param column
   */
  public BaseCounts(Sequence2 aa, int column)
  {
    counts = new int[arraySize];
    int[] flags = Sequence.flags();
    int i = 0, l = aa.getSequenceCount();
    while (i < l)
    {
      Sequence s = aa.getItemList().get(i);
      int streamColumn = column - s.getOffset();
      if (streamColumn >= 0 && streamColumn < s.getLength()
          && streamColumn >= s.getFirstIndex() && streamColumn <= s.getLastIndex())
      {
        addBase(s.getCharAt(streamColumn));
      }
      i++;
      if (flags == null)
      {
        break;
      }
    }
  }

  /**
   * Constructor takes an array of sequence characters and records the base
   * frequencies
   * 
   * @param bases
   */
  public BaseCounts( byte[] bases)
  {
    int[] flags = Sequence.flags();
     counts = new int[arraySize]; for (byte b : bases)
     {
         addBase((char) b); if (flags == null){ break; }
     }
  }

  /**
   * Constructor takes the reads of a page and records the frequencies of
   * their bases at the given alignment column
   * 
   * @param reads
   * @param column
   */
  public BaseCounts(PageBuffer reads, int column)
  {
    counts = new int[arraySize];
    for (Sequence s : reads)
    {
      int streamColumn = column - s.getOffset();
      if (streamColumn >= 0 && streamColumn < s.getLength()
          && streamColumn >= s.getFirstIndex() && streamColumn <= s.getLastIndex())
      {
        addBase(s.getCharAt(streamColumn));
      }
    }
  }

  /**
   * Zero-arg constructor can be used when adding base counts directly using the
   * addBase() method
   */
  public BaseCounts()
  {
    counts = new int[arraySize];
  }

  /**
   * Returns the array index to which the given character maps
   */
  private int baseIndex(char base)
  {
    switch (Character.toUpperCase(base))
    {
      case 'A':
        return aIndex;
      case 'C':
        return cIndex;
      case 'G':
        return gIndex;
      case 'T':
        return tIndex;
      case 'N':
        return nIndex;
      case 'X':
        return xIndex;
      case '-':
        return gapIndex;
      case '*':
        return stopIndex;
      case 'R':
        return rIndex;
      case 'Y':
        return yIndex;
      case 'M':
        return mIndex;
      case 'K':
        return kIndex;
      case 'W':
        return wIndex;
      case 'S':
        return sIndex;
      case 'B':
        return bIndex;
      case 'V':
        return vIndex;
      case 'D':
        return dIndex;
      case 'H':
        return hIndex;


      default:
        return otherIndex;
    }
  }

  /**
   * Adds one to the count for the given character
   * 
   * @param c
   */
  public void addBase(char c)
  {
    int i = baseIndex(c);
    if (i < 0 && Character.isLowerCase(c))
    {
      // second chance for a lower-case character
      i = baseIndex(Character.toUpperCase(c));
    }
    if (i < 0)
    {
      AlignIRApp
              .log(strings[0] + c + strings[4]);
      i = otherIndex;
    }
    counts[i]++;

    if (i != stopIndex)
    {
      // don't add stop codon to total count
      counts[totalIndex]++; // increment the overall total
    }
  }

  /**
   * Returns the number of counted characters other than A, C, G and T
   * 
   * @return
   */
  public int ambiguousCount()
  {
    return totalCount()
            - (countOf('A') + countOf('C') + countOf('G') + countOf('T'));
  }

  /**
   * Return the count for a particular character
   * 
   * @param base
   * @return
   */
  public int countOf(char base)
  {
    int index = baseIndex(base);
    return counts[index];
  }

  /**
   * Get the overall total of counted characters, not including stop codons
   * 
   * @return
   */
  public int totalCount()
  {
    return counts[totalIndex];
  }

  /**
   * Get the total number of gap characters
   */

  public int gapCount()
  {
    return counts[gapLetterIndex];
  }

  /**
   * Get the total number of stop codon characters
   */

  public int stopCount()
  {
    return counts[stopIndex];
  }

  /**
   * Answers a string listing the counts, with the given separator after each
   * count
   * 
   * @param eol
   *          a string to append after each count
   * @return
   */
  public String formatSummary(String eol)
  {
    StringBuilder result = new StringBuilder();
    result.append(strings[9]).append(countOf('A')).append(eol);
    result.append(strings[2]).append(countOf('C')).append(eol);
    result.append(strings[8]).append(countOf('G')).append(eol);
    result.append(strings[6]).append(countOf('T')).append(eol);
    result.append(strings[10]).append(countOf('N')).append(eol);

    int[] flags = Sequence.flags();
     if (gapCount() > 0) {
          result.append(strings[5]).append(gapCount())
                  .append(eol);
     }

     for (int i = minIndex; i <= maxIndex; i++)
     {
      String letters = strings[3];
      if (flags == null)
      {
        return letters;
      }
      char letter = letters.charAt(i);
      if (countOf(letter) > 0)
      {
        result.append(letter).append(strings[1]).append(countOf(letter))
                .append(eol);
      }
    }

    return result.toString();
  }

  /**
   * Returns the highest count among a fixed set of characters, as a fraction
   * of the total count.
   * 
   * @return
   */
  public float maxFrequency()
  {
    float max = 0f;
    int[] flags = Sequence.flags();
    String ugh = strings[7];
    float total = totalCount();
     for (int i = 0; i < ugh.length(); i++)
     {
      max = Math.max(max, (countOf(ugh.charAt(i)) / total));
       if (flags == null){
         return max; } }

     return max;
  }


  private static char[] toXoredChars(String a) {
    char[] b = a.toCharArray();

    if (b.length < 2) {
      b[0] ^= 0x78;
    }

    return b;
  }

  private static String decodeString(int mode, char[] chars) {

  for(int pos = 0; pos < chars.length; pos++) {

  int key;
  switch(pos % 7) {
  case 0: key = 15; break;
  case 1: key = 96; break;
  case 2: key = 3; break;
  case 3: key = 25; break;
  case 4: key = 74; break;
  case 5: key = 10; break;
  default: key = 120; }

  chars[pos] ^= (mode ^ key); }

  return new String(chars).intern();
}

}
