/*
 * SegmentSearch turns a range of positions in a sequence into TextFormatter results, and the
 * current sequence document's title decides which kind. Feature flags come from the sequence, or
 * from an alternate aligned sequence when there is one, and feed a PageTable that is built once.
 * The flags, the pages and the per-entry MatchTracker cache stay in fields until reset clears
 * them. Framed matches go through collectMatches, buildMatch, codonPhase and clampShift, which
 * widen a range out to whole codons. Segment matches walk the active page entries, mask positions
 * that are not shown with '#', and add neighbouring codon bases; failures give empty
 * TextFormatters rather than null.
 */
package seq;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.TextFormatter;

/**
 * Given a Sequence2, a SegmentSearch object will find and return matches.
 * The kind of match returned depends on the mode of the current sequence
 * document.
 **/

public class SegmentSearch {

  // STATIC FIELDS

  private static final String[] lookupStrings;

  static {
    // Fills a 17-slot table that the methods below read only by fixed index; each chunk of the
    // regexp string goes through toPaddedChars and xorDecode with a key r that changes between
    // phases.
    String[] tmp = new String[17];
    int i = 0;
    String regexp = "";
    int count = regexp.length();
    int c = 38;
    int m = -1;
    if (count > 0) outer:
    while (true) {
      int r = 24;
      m++;
      String s = regexp.substring(m, m + c);
      int phase = -1;
      while (true) {
        char[] number = toPaddedChars(s);
        String decrypted = xorDecode(r, number);
        switch (phase) {
        case 0:
          tmp[i++] = decrypted;
          if ((m += c) < count) {
            // The length of the next chunk is the character just after the current chunk, so
            // chunks and their lengths alternate in the string.
            c = regexp.charAt(m);
            break;
          }
          break outer;
        default:
          tmp[i++] = decrypted;
          if ((m += c) < count) {
            c = regexp.charAt(m);
            continue outer;
          }
          // Load next string
          regexp = "";
          count = regexp.length();
          c = 13;
          m = -1;
          break;
        }
        r = 44;
        m++;
        s = regexp.substring(m, m + c);
        phase = 0;
      }
    }
    // Assigned exactly once here, which the static final declaration requires.
    lookupStrings = tmp;
  }

  // INSTANCE FIELDS

  // Sequence to search
  private Sequence source;

  // Alternate sequence to search (used when the source is aligned)
  private Sequence alternateSource;

  // Match trackers, keyed by page entry name
  private Hashtable cache;
    {
    // Instance initializers run before the constructor body, so every instance starts with a
    // non-null, empty cache.
    cache = new Hashtable();
    }

  // Pages built from the feature flags
  private PageTable pages;

  // Features read from the sequence
  private FeatureList flags;

  // CONSTRUCTORS

  public SegmentSearch(Sequence sequence) {
    source = sequence;
    }

  /**
   * Clears the cached trackers, flags and pages so the next getFlags or getPages call rebuilds
   * them; alternateSource is kept.
   */
  public void reset() {
    cache.clear();
    flags = null;
    pages = null;
  }

  // // // // // //   Managing and building data structures  // // // // //

  public FeatureList getFlags() {
    // Memoized: flags is set to a new list before any work, so an early return, an empty result or
    // a logged exception still leaves a list that later calls return without retrying.
    if (flags != null)
      return flags;
    flags = new FeatureList();
    try {
      // Prefer the alternate sequence when one is available
      Sequence aln;
      if (hasAlternate())
        aln = alternateSource;
      else
        aln = source;
      FeatureList post = aln.getFeatures();
      if (post == null)
        return flags;
      flags = post.ofType(lookupStrings[12]);
      // Features of the second type are merged in only when at least one feature of the first type
      // exists.
      if (flags.count() < 1)
        return flags;
      FeatureList pats = post.ofType(lookupStrings[16]);
      flags.addAllFeatures(pats);
    } catch (Exception ex) {
      AlignIRApp.logError(
        ex, lookupStrings[7], lookupStrings[13]);
    }
    return flags;
  }

  /**
   * Built once from getFlags; later flag changes show up only after reset.
   */
  public PageTable getPages() {
    if (pages == null)
      pages = new PageTable(getFlags());
    return pages;
  }

  public int getPageCount() {
    PageTable pt = getPages();
    return pt.countEnabled();
  }

  public String[] getPageNames() {
    PageTable pt = getPages();
    return pt.getEnabledNames();
  }

  // // // // // //   Search methods  // // // // // // // // // // //

  public TextFormatter[] findMatches(int start, int end) {
    // The title is compared against four table entries: one selects segments, and the others
    // select 1, 3 or 6 frames; any other title gives an empty array.
    String type = Application.getSequenceDoc().getTitle();
    if (type.equals(lookupStrings[14]))
      return collectSegments(start, end);
    else if (type.equals(lookupStrings[9]))
      return collectMatches(start, end, 1);
    else if (type.equals(lookupStrings[3]))
      return collectMatches(start, end, 3);
    else if (type.equals(lookupStrings[1]))
      return collectMatches(start, end, 6);
    else
      return new TextFormatter[0];
  }

  // Framed matches

  private TextFormatter[] collectMatches(int begin, int ending,
      int numFormats) {
    // Each frame index i runs from 0 to numFormats minus 1, and with six frames buildMatch treats
    // 3 to 5 as not positive. A single frame instead uses getMarginLeft() minus 1, so a margin of
    // 2 gives frame 1.
    TextFormatter[] output = new TextFormatter[numFormats];
    int i = 0;
    while (i < numFormats) {
      int framer = i;
      // A single frame comes from the document setting
      if (numFormats == 1)
        framer = Application.getSequenceDoc().getMarginLeft() - 1;
      output[i] = buildMatch(begin, ending, framer);
      i++;
    }
    return output;
  }

  /**
   * Converts a position in a Sequence2 to its internal index,
   * one further on for a marked position past the first one.
   */
  private int adjustIndex(int pos) {
    // Only a marked position after the sequence's first position is moved one index further on.
    int initial = source.toPosition(0);
    if (source.isMarked(pos) && (pos > initial))
      return source.toIndex(pos) + 1;
    else
      return source.toIndex(pos);
  }

  private TextFormatter buildMatch(int begin, int ending, int framer) {
    // A range whose positions are all marked gives an empty, positive formatter.
    if (allMarked(begin, ending))
      return new TextFormatter("", true, 0, 0, 0);
    try {
      // Frames 3 and above are built as not positive
      boolean positive = true;
      if (framer >= 3) {
        framer -= 3;
        positive = false;
      }
      int b2 = adjustIndex(begin);
      int b3 = source.toIndex(ending);
      int readingFrame = 0;
      // 'adjust' is the distance back to the codon origin.
      int adjust = codonPhase(b2, framer);
      int adjIndex = b2 - adjust;
      // If the codon would start before the sequence, shift the reading frame
      if (adjIndex < 0) {
        // For adjust 1 the frame becomes 2 and for adjust 2 it becomes 1, and the match then
        // starts at b2 itself.
        readingFrame = (adjust == 1) ? 2 : 1;
        adjIndex = b2;
        adjust = 0;
      }
      int extra2 = clampShift(b3, framer);
      int truePos = source.toPosition(adjIndex);
      // When adjust is 0, adjIndex equals b2, so this subtraction makes truePos equal begin and
      // missing comes out as 0.
      if (adjust == 0)
        truePos -= (source.toPosition(b2) - begin);
      int missing = begin - truePos;
      // extra counts how many positions beyond ending the codon extension adds.
      int endPos = source.toPosition(b3 + extra2);
      int extra = endPos - ending;
      if (extra2 == 0)
        extra = Math.max(0, extra);
      if (endPos < truePos)
        return new TextFormatter("", true, 0, 0, 0);
      // substring's end is exclusive, so endPos+1 keeps the position at endPos in the match.
      String theMatch = source.getText().substring(truePos,
          endPos + 1);
      // Now, just to be sure
      if ((missing < 0) || (extra < 0)) {
        // The inconsistent range is printed with begin, ending, missing and extra, and an empty
        // formatter is returned.
        StringBuilder buff = new StringBuilder();
        buff.append(lookupStrings[6]).append(begin)
            .append(lookupStrings[15]).append(ending)
            .append(lookupStrings[2]).append(missing)
            .append(lookupStrings[10]).append(
            extra);
        Application.printLine(buff.toString());
        return new TextFormatter("", true, 0, 0, 0);
      }
      return new TextFormatter(theMatch, positive,
        readingFrame, missing, extra);
    } catch (RuntimeException e) {
      // Any runtime failure is logged and queued as a pending error under the source name and
      // range, and an empty formatter is returned.
      StringBuilder buff = new StringBuilder();
      String srcTitle = null;
      if (source == null)
        srcTitle = "";
      else
        srcTitle = source.getName();
      buff.append(lookupStrings[0]).append(
          srcTitle).append(lookupStrings[4]).append(begin).append(lookupStrings[5]).append(ending);
      String info = buff.toString();
      Application.logError(e, info, null);
      Application.addPendingError(info, e);
      return new TextFormatter("", true, 0, 0, 0);
    }
  }

  /**
   * Inclusive of stop; when start is greater than stop the loop never runs and the result is true.
   */
  private boolean allMarked(int start, int stop) {
    try {
      for (int i = start; i <= stop; i = i + 1)
        if (!source.isMarked(i))
          return false;
    } catch (Exception ex) {
      // An exception from isMarked counts as not all marked, so buildMatch goes on to try the
      // match.
      return false;
    }
    return true;
  }

  /**
   * Gives how far index lies past the last position in codb's frame; for example index 5 and codb
   * 1 give 4%3=1. Differences of -1 and -2 map to 2 and 1, which match a positive modulo, and
   * anything lower throws.
   */
  private int codonPhase(int index, int codb) {
    int diff = index - codb;
    if (diff >= 0)
      return diff % 3;
    else if (diff == -1)
      return 2;
    else if (diff == -2)
      return 1;
    else
      throw new DecodeException(
            lookupStrings[8]);
  }

  private int clampShift(int pos, int codb) {
    // This is the amount of extra positions to scan
    int dif = pos - codb;
    // Java's % keeps the sign, so a negative dif such as -1 gives ph=-1 and falls to clamp 2.
    int ph = dif % 3;
    int clamp;
    if (ph == 2)
      clamp = 0;
    else if (ph == 1)
      clamp = 1;
    else
      clamp = 2;

    int other = (source.getLength() - source.getEndPadding());
    // The result is capped so pos+clamp stays below the length minus end padding; if pos is
    // already at or past that limit, the result is zero or negative.
    if (pos + clamp >= other)
      clamp = other - pos - 1;
    return clamp;
  }

  // Segment matches

  private TextFormatter[] collectSegments(int start, int end) {
    // Collects the contents of the active entries of the PageTable
    PageTable pt = getPages();
    // Only a group sequence produces segments; anything else gives an empty array.
    if (ItemList.isGroup(source)) {
      Sequence2 as = (Sequence2) source;
      Enumeration enumNum = pt.entries();
      Vector collector = new Vector();
      while (enumNum.hasMoreElements()) {
        PartEntry pe = (PartEntry) enumNum.nextElement();
        // Skip if not active
        if (pe.isActive()) {
          String segName = pe.getName();
          FeatureList flaglist = pe.getFlagList();
          FeatureList sites = pe.getSites();
          // Sorts the entry's site list in place on every call.
          Collections.sort(sites);
          // Set up new tracker or retrieve from cache
          MatchTracker tracker;
          // One tracker per entry name is kept across calls until reset, and entries with the same
          // name share one tracker.
          if (!cache.containsKey(segName)) {
            tracker = new MatchTracker(as, 0, flaglist);
            cache.put(segName, tracker);
          } else {
            tracker = (MatchTracker) cache.get(
                segName);
          }
          // Bases before the start go in front,
          // bases after the end go behind.
          StringBuffer frontBuff = new StringBuffer();
          StringBuffer backBuff = new StringBuffer();
          StringBuffer molecule = new StringBuffer();
          // Positions outside the sites, or not shown, become '#'
          for (int i = start; (i < end); i++)
            if (sites.containsPosition(i)) {
              tracker.setCursor(i);
              int[] offsets = tracker.getOffsets();
              if (isSegmentVisible(offsets, i,
                  start)) {
                molecule.append(source.charAt(i));
                appendSegmentChars(offsets, i,
                  start, end, frontBuff,
                  backBuff);
              } else {
                molecule.append('#');
              }
            } else {
              molecule.append('#');
            }
          // The trailing context goes after the molecule, and the leading context is put in front;
          // its length becomes the formatter's missing count.
          molecule.append(backBuff);
          molecule.insert(0, new String(frontBuff));
          boolean isDefault = false;
          ConfigSettings doc = Application.getSequenceDoc();
          if (doc.getDefaultTitle().equals(lookupStrings[11]))
            isDefault = true;
          collector.add(new TextFormatter(
                new String(molecule), isDefault, 0,
                frontBuff.length(), 0));
        }
      }
      TextFormatter[] output = new TextFormatter[collector.size()];
      collector.copyInto(output);
      return output;
    }
    return new TextFormatter[0];
  }

  private void appendSegmentChars(int[] offsets, int index, int
      start, int end, StringBuffer startSide,
      StringBuffer endSide) {
    // startSide is shown to the left of the position,
    // while endSide is shown on the right.
              ConfigSettings doc = Application.getSequenceDoc();
              // Codon mode is chosen when the right margin is 2; otherwise a bottom margin of 0, 2
              // or 1 selects aa1, aa2 or aa3.
              boolean codonMode = false;
              boolean aa1 = false;
              boolean aa2 = false;
              boolean aa3 = false;
              codonMode = doc.getMarginRight() == 2;
              if (!codonMode)
                aa1 = doc.getMarginBottom() == 0;
              if (!codonMode)
                aa2 = doc.getMarginBottom() == 2;
              if (!codonMode)
                aa3 = doc.getMarginBottom() == 1;
              int[] codonOffsets = offsets;
              int pos1 = index+codonOffsets[0];
              int pos2 = index+codonOffsets[1];
              int pos3 = index+codonOffsets[2];
              int size = source.getLength();

              // p*: at or past the end; n*: before the start
              boolean p1 = (pos1 >= end) && (pos1 < size);
              boolean p2 = (pos2 >= end) && (pos2 < size);
              boolean p3 = (pos3 >= end) && (pos3 < size);
              boolean n1 = (pos1 < start) && (pos1 >= 0);
              boolean n2 = (pos2 < start) && (pos2 >= 0);
              boolean n3 = (pos3 < start) && (pos3 >= 0);

              if (p3) {
                // If index is the codon's first base and the second and third bases lie past end,
                // both go after the segment; if index is the second base, only the third does.
                if ((codonOffsets[0] == 0) && p2 && (codonMode || aa1))
                {
                  endSide.append(source.charAt(index + codonOffsets[1]));
                  endSide.append(source.charAt(index + codonOffsets[2]));
                } else if ((codonOffsets[1] == 0)
                    && p3
                    && (codonMode || aa1 || aa2)) {
                  endSide.append(source.charAt(index + codonOffsets[2]));
                }
              }
              if (n1) {
                // If index is the codon's third base and the first two lie before start, both are
                // added to the leading side in order. startSide gathers bases over every position
                // and is put in front of the molecule later.
                if ((codonOffsets[2] == 0)
                    && n2
                    && aa3) {
                  startSide.append(source.charAt(pos1));
                  startSide.append(source.charAt(pos2));
                } else if ((codonOffsets[1] == 0)
                    && n1
                    && (aa3 || aa2)) {
                  startSide.append(source.charAt(pos1));
                }
              }
  }

  private boolean isSegmentVisible(int[] offsets, int index,
    int start) {
    // Visible needs offsets[0] above the sentinel, at least one offset of zero, and the selected
    // offset either zero or not reaching before start.
    ConfigSettings doc = Application.getSequenceDoc();
    boolean codonMode = doc.getMarginRight() == 2;
    // The first offset must lie above the -1000000 sentinel
    boolean blank0 = offsets[0] > -1000000;
    boolean blank1 = false;
    boolean end1 = false;
    if (codonMode) {
      blank1 = offsets[0] == 0;
      end1 = index + offsets[0] < start;
    } else {
      int offset = -1;
      // A bottom margin of 0 selects offset 0, 1 selects offset 2, and any other value selects
      // offset 1.
      int abspos = doc.getMarginBottom();
      if (abspos == 0)
        offset = 0;
      else if (abspos == 1)
        offset = 2;
      else
        offset = 1;
      blank1 = offsets[offset] == 0;
      end1 = index + offsets[offset] < start;
    }
    boolean blank3 = offsets[0] == 0 || offsets[1] == 0
        || offsets[2] == 0;
    return (blank0 && blank3) &&
      (blank1 || !end1);
  }

  // HELPER/INFRASTRUCTURE

  private boolean hasAlternate() {
    // An alternate that is already set wins. Otherwise it is looked up only for aligned group
    // sequences and stored, and a null lookup is tried again on the next call.
    if (alternateSource != null)
      return true;
    if (!ItemList.isGroup(source))
      return false;
    Sequence2 asx = (Sequence2) source;
    if (!asx.isAligned())
      return false;
    if (alternateSource == null)
      alternateSource = AlignIRApp.getInstance().findAlternateSequence(
          asx);
    return (alternateSource != null);
  }

  public void setAlternateSource(Sequence alternate) {
    // If flags were already built, a new alternate takes effect only after reset.
    alternateSource = alternate;
    }

  private static char[] toPaddedChars(String w) {
    // Only a string of length below 2 has its first character XORed with 50; longer strings are
    // returned unchanged.
    char[] number = w.toCharArray();
    if (number.length < 2)
      number[0] = (char)(number[0] ^ 50);
    return number;
  }

  private static String xorDecode(int r, char[] number) {
    // Each character is XORed with r XOR a constant chosen by its index modulo 7, and the result
    // is interned so that equal strings share one instance.
    int t = r;
    for (int i = 0, len = number.length; i < len; i++) {
      int diff;
      switch (i % 7) {
      case 0:
        diff = 83;
        break;
      case 1:
        diff = 40;
        break;
      case 2:
        diff = 109;
        break;
      case 3:
        diff = 127;
        break;
      case 4:
        diff = 97;
        break;
      case 5:
        diff = 35;
        break;
      default:
        diff = 50;
        break;
      }
      int u8 = (t ^ diff);
      number[i] = (char) (number[i] ^ u8);
    }
    return new String(number).intern();
  }
}
