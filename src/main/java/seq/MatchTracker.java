/*
 * Tracks a cursor over a Sequence relative to a sorted list of features of one type, and works out
 * a three-position frame phase and column labels around it. Building the tracker collects
 * features, merging some from a paired partner sequence if asked, sorts them and stores one
 * NodeInfo per feature. Each NodeInfo is linked to its neighbours with the raw gap between them.
 * setCursor then selects the feature holding or nearest the cursor and reloads its cached gap and
 * frame. getOffsets walks past gap positions and across linked features to find three neighbouring
 * positions, which buildLine and describe turn into text.
 */
package seq;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

import seq.app.AlignIRApp;

public class MatchTracker {

  protected final int maxPos = Integer.MAX_VALUE / 2;

  private Sequence data, alignedData;
  /**
   * cursor is the raw index last passed to setCursor, endCol is the column of the first non-gap
   * position at or after it, and phase (0 to 2) is the cursor's place within its frame of three.
   */
  private int cursor, endCol, phase;
  private char[] leftChars, rightChars;
  /**
   * startIndex and endIndex are the raw bounds of the current feature; startCol is its start
   * column minus the gap count from countGapsBetween.
   */
  private int startIndex, endIndex, gapCount, startCol, endColBase;
  /**
   * Frame shift used in column and phase arithmetic; checkContinuity sets it and loadNodeInfo
   * reloads it per feature.
   */
  private int gap = 0;
  /**
   * score and weight receive the gap before and after the current feature from loadNodeInfo.
   */
  private int score, weight, frameNum;
  /**
   * Until this is true, setCursor skips refresh, so the package-private constructor never selects
   * a feature.
   */
  private boolean initialized = false;
  private FeatureList options, candidates, candidateList;
  /**
   * Maps each candidate feature to its NodeInfo; findNearest and loadNodeInfo read the links and
   * gaps stored here.
   */
  private Hashtable nodeInfo = new Hashtable();
  private SequenceFeature current, lastNode;
  private String output = "";
  /**
   * Each notice is shown only while its flag is set, and is then cleared, so it appears once for
   * the whole class.
   */
  private static boolean firstNodeNotice, startNotice, phaseNotice;

  /**
   * Without features, startCol and gap stay 0, so phase comes only from endCol.
   */
  MatchTracker(Sequence b, int i) {
    data = b;
    setCursor(i);
    leftChars = b.getLeftChars();
    rightChars = b.getRightChars();
  }

  /**
   * reset has to run before setCursor, so that candidates and indices exist when refresh is
   * triggered.
   */
  public MatchTracker(int i, Sequence2 b) {
    data = b;
    initialized = true;
    initFromSequence(b);
    reset();
    setCursor(i);
    leftChars = data.getLeftChars();
    rightChars = data.getRightChars();
  }

  public MatchTracker(Sequence2 b, int i, FeatureList mnefl) {
    init(b, i, mnefl);
  }

  /**
   * A non-null s takes precedence over b as the tracked sequence.
   */
  public MatchTracker(Sequence2 b, Sequence s, int i, FeatureList mnefl) {
    if (s == null)
      init(b, i, mnefl);
    else
      init(s, i, mnefl);
  }

  private void init(Sequence b, int i, FeatureList mnefl) {
    data = b;
    options = mnefl;
    initialized = true;
    // alignedData is only set for a paired Sequence2; countGapsBetween uses it to discount
    // positions that are gaps in both sequences.
    if ((data instanceof Sequence2) && ((Sequence2) data).isPaired()) {
      alignedData = AlignIRApp.getPairRegistry().getPartner(
          (Sequence2) data);
    } else alignedData = null;
    reset();
    setCursor(i);
    leftChars = data.getLeftChars();
    rightChars = data.getRightChars();
  }

  /**
   * Starts from the sequence's own features, or from an empty list. With a partner and the
   * partner-features setting on, it appends the partner's type-10 and type-14 features, but only
   * when the own list has no type-10 feature. It always appends the partner's type-8 and type-1
   * features, unless the partner has none at all.
   */
  private void initFromSequence(Sequence2 s) {
    options = s.getFeatures();
    if (options == null || options.count() < 1)
      options = new FeatureList();
    else options = (FeatureList) options.clone();
    if (s.isPaired() && AlignIRApp.getSettings().usePartnerFeatures()) {
      FeatureList fl = AlignIRApp.getPairRegistry()
          .getPartner(s).getFeatures();
      if (fl == null || fl.count() <= 0)
        return;
      SequenceFeature mne = null;
      if (options != null) mne = options.findByTypeIgnoreCase(messages[10]);
      if (mne == null) {
        FeatureList fl2 = fl.ofType(messages[10]);
        if (fl2 != null && fl2.count() > 0) {
          options.addAllFeatures(fl2);
          FeatureList fl3 = fl.ofType(messages[14]);
          if (fl3 != null && fl2.count() > 0) {
            options.addAllFeatures(fl3);
          }
        }
      }
      FeatureList merged = fl.ofType(messages[8]);
      merged.addAllFeatures(fl.ofType(messages[1]));
      options.addAllFeatures(merged);
    }
  }

  /**
   * Falls back to frame 1 over the whole sequence. With candidates, it starts at the one closest
   * to position 0, lets advance fix its frame and lay out the rest, then clears current so the
   * first refresh reselects and loads it.
   */
  private void reset() {
    frameNum = 1;
    startIndex = 0;
    endIndex = data.length() - 1;
    gap = 0;
    if (options == null || options.count() < 1)
      return;
    candidates = options.ofType(messages[10]);
    if (candidates == null || candidates.count() < 1)
      return;
    // withinBounds, distanceTo and the layout recursion read candidates in this sorted order.
    Collections.sort(candidates);
    current = findClosest(0);
    updateIndices();
    advance();
    current = null;
  }

  /**
   * Takes the first type-14 feature that passes checkContinuity against the current feature, or
   * null. With several, a one-time status appears first; with a single one that fails, a one-time
   * start notice is queued instead.
   */
  private MoveNumberEditor pickCandidate() {
    candidateList = options.ofType(messages[14]);
    if (candidateList == null || candidateList.count() <= 0)
      return null;
    int n = candidateList.count();
    MoveNumberEditor mne = null;
    if (n > 1) {
      showCandidateStatus();
      for (int i = 0; i < n; i++) {
        mne = (MoveNumberEditor) candidateList.featureAt(i);
        if (checkContinuity(mne))
          return mne;
        mne = null;
      }
    } else {
      mne = (MoveNumberEditor) candidateList.featureAt(0);
      if (!checkContinuity(mne)) {
        showStartNotice(mne);
        mne = null;
      }
    }
    return mne;
  }

  private void showCandidateStatus() {
    if (firstNodeNotice) {
      String title = messages[4];
      String message = messages[12]
          + candidateList.count() + messages[18];
      AlignIRApp.getStatusMessageInterface().showMessage(
          message, title, 4);
      firstNodeNotice = false;
    }
  }

  private void showStartNotice(SequenceFeature s) {
    if (startNotice) {
      String title = messages[0];
      String message = messages[7]
          + data.getName() + messages[15] + s.getStart()
          + messages[5] + (startIndex + 1)
          + messages[2];
      startNotice = false;
      SwingUtilities.invokeLater(new StatusMessageTask(this, message));
    }
  }

  /**
   * Accepts s when its start is 0 to 2 columns after the current start, and stores that distance
   * in gap. When gapCount is positive, the raw distance minus partner gaps is used instead.
   * Example: startIndex 10, s starting at raw 12 with no gaps gives n 2, accepted with gap 2; a
   * start at 14 gives 4 and is rejected.
   */
  private boolean checkContinuity(SequenceFeature s) {
    int i = s.getRawStart();
    int n = data.toColumn(i) - data.toColumn(startIndex);
    int j = i - startIndex;
    int g = 0;
    if (gapCount > 0) {
      g = countGaps(i, j);
      n = j;
    }
    if (n < 0 || (n - g) > 2) {
      gap = 0;
      return false;
    }
    gap = n;
    return true;
  }

  /**
   * Counts partner gap positions from startIndex inclusive up to i exclusive, and returns 0 when
   * there is no paired partner.
   */
  private int countGaps(int i, int e) {
    if (!(data instanceof Sequence2))
      return 0;
    Sequence2 b = (Sequence2) data;
    if (!b.isPaired())
      return 0;
    Sequence ns = AlignIRApp.getPairRegistry().getPartner(b);
    if (ns == null)
      return 0;
    int n = 0;
    for (int j = startIndex; j < i; j++) {
      boolean b0 = ns.isGap(j);
      if (b0)
        n++;
    }
    return n;
  }

  /**
   * Reads the frame from the picked feature. A count not equal to 1 modulo 3 is reset to 1 with a
   * one-time notice; otherwise gap is subtracted, so count 7 with gap 2 gives frame 5. The first
   * candidate is recorded before layout links the others.
   */
  private void advance() {
    MoveNumberEditor mne = pickCandidate();
    if (mne == null) {
      gap = 0;
    } else {
      frameNum = mne.parseCount();
      if (frameNum % 3 != 1) {
        if (phaseNotice) {
          String title = messages[11];
          String s = messages[6] + frameNum
              + messages[17] + data.getName()
              + messages[3];
          AlignIRApp.getStatusMessageInterface().showMessage(s,
              title, 4);
          phaseNotice = false;
        }
        frameNum = 1;
      } else frameNum -= gap;
    }
    if (gapCount > 0 && gap > 0) {}
    newNodeInfo(current, gap, frameNum);
    layout(1);
  }

  /**
   * Recurses once per remaining candidate, continuing the frame across the previous feature. Its
   * column length minus gap, modulo 3, is complemented into the new shift. Example: a previous
   * feature over 10 columns with gap 0 gives 10 % 3 = 1, so the shift is 2.
   */
  private void layout(int i) {
    if (i >= candidates.count())
      return;
    int o = columnOffset();
    int i1 = endColBase - startCol + 1;
    SequenceFeature mne = candidates.featureAt(i);
    int n = ((i1 - gap) % 3);
    n = (3 - n) % 3;
    // Uses the previous feature's endColBase, startCol and frameNum, so it must run before current
    // advances.
    frameNum = o + 1;
    NodeInfo ci = newNodeInfo(mne, n, frameNum);
    // Raw distance between the previous end and this start, stored on both sides so findNearest
    // can jump across it in either direction.
    int g = mne.getRawStart() - current.getRawEnd() - 1;
    NodeInfo ci0 = (NodeInfo) nodeInfo.get(current);
    NodeInfo.setGapBefore(ci, g);
    NodeInfo.setGapAfter(ci0, g);
    NodeInfo.setNext(ci0, mne);
    NodeInfo.setPrevious(ci, current);
    current = mne;
    updateIndices();
    loadNodeInfo(current);
    layout(i + 1);
  }

  /**
   * Replaces any earlier entry for the same feature.
   */
  private NodeInfo newNodeInfo(SequenceFeature s, int n, int i) {
    NodeInfo ci = new NodeInfo(this, n, i);
    nodeInfo.put(s, ci);
    return ci;
  }

  /**
   * When the closest feature changes, takes its value key as the describe prefix and reloads
   * indices and cached node data. A null key or one equal to messages[16] gives an empty prefix,
   * as does any exception, such as a feature that is not a SelectionNode.
   */
  private void refresh() {
    if (candidates == null || candidates.count() < 1)
      return;
    if (current != null) {
      if (candidates.count() == 1) {}
      if (current.getRawStart() >= cursor
          && current.getRawEnd() <= cursor)
        return;
    }
    SequenceFeature newNode = findClosest(cursor);
    if (current == newNode)
      return;
    current = newNode;
    try {
      output = ((SelectionNode) newNode)
          .getValueKey();
      if (output == null
          || output.equals(messages[16]))
        output = "";
      else output += "";
    } catch (Exception e) {
      System.err.println(e);
      e.printStackTrace();
      output = "";
    }
    updateIndices();
    loadNodeInfo(current);
  }

  /**
   * The start column excludes the leading gap run counted by countGapsBetween, so column
   * arithmetic begins at the first counted position.
   */
  private void updateIndices() {
    startIndex = current.getRawStart();
    endIndex = current.getRawEnd();
    startCol = data.toColumn(startIndex);
    gapCount = countGapsBetween(startIndex);
    startCol -= gapCount;
    endColBase = data.toColumn(endIndex);
  }

  /**
   * Counts the run of gaps in data starting at i, leaving out steps where the partner is also a
   * gap. The partner is checked at i + j after j has grown. Example: data gaps at i and i+1 and a
   * partner gap only at i+1 give j 2, g 1, result 1. A runtime exception ends the scan with the
   * count so far.
   */
  private int countGapsBetween(int i) {
    int g = 0, j = 0;
    try {
      while (data.isGap(i + j)) {
        j++;
        if (alignedData == null)
          continue;
        if (alignedData.isGap(i + j))
          g++;
      }
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
    return j - g;
  }

  /**
   * Returns the first candidate containing i. With candidates in ascending start order, it
   * otherwise returns the last one starting before i, or the first one if none does. It returns
   * null only when the list is empty.
   */
  private SequenceFeature findClosest(int i) {
    SequenceFeature mne = null;
    Enumeration e = candidates.elements();
    while (e.hasMoreElements()) {
      SequenceFeature nextMne = (SequenceFeature) e
          .nextElement();
      if (nextMne.getRawStart() <= i) {
        if (nextMne.getRawEnd() >= i)
          return nextMne;
        if (mne == null
            || nextMne.getRawStart() > mne
                .getRawStart())
          mne = nextMne;
      } else if (mne == null
          || nextMne.getRawStart() < mne
              .getRawStart())
        mne = nextMne;
    }
    return mne;
  }

  /**
   * Restores gap, frame, the gaps on either side and the next link that layout stored for s.
   */
  private void loadNodeInfo(SequenceFeature s) {
    NodeInfo ci = (NodeInfo) nodeInfo.get(s);
    gap = NodeInfo.getGap(ci);
    frameNum = NodeInfo.getFrame(ci);
    score = NodeInfo.getGapBefore(ci);
    weight = NodeInfo.getGapAfter(ci);
    lastNode = NodeInfo.getNext(ci);
  }

  /**
   * refresh must run before phase is computed, because it may change startCol and gap. Example:
   * endCol 17, startCol 10, gap 2 gives (17 - 10 - 2 + 3) % 3 = 2.
   */
  public void setCursor(int i) {
    cursor = i;
    int j = i;
    while (data.isGap(j)) {
      j++;
    }
    endCol = data.toColumn(j);
    if (initialized)
      refresh();
    phase = (endCol - startCol - gap + 3) % 3;
  }

  /**
   * Both bounds are inclusive; with no candidates they cover the whole sequence set by reset.
   */
  public boolean inRange(int i) {
    if (i < startIndex || i > endIndex)
      return false;
    return true;
  }

  /**
   * With no candidates, every position counts as within bounds.
   */
  public boolean withinBounds(int i) {
    if (candidates == null || candidates.count() <= 0)
      return true;
    int ok = candidates.first().getRawStart();
    int ci = candidates.featureAt(candidates.count() - 1)
        .getRawEnd();
    return ok <= i && i <= ci;
  }

  /**
   * Distance from i to the nearer of the first start and the last end. If that fails, for example
   * with no candidate list, an error is reported and 0 is returned.
   */
  public int distanceTo(int i) {
    try {
      SequenceFeature node1 = candidates.first(), node2 = candidates
          .featureAt(candidates.count() - 1);
      int s1 = node1.getRawStart(), e2 = node2.getRawEnd();
      int d1 = Math.abs(s1 - i), d2 = Math.abs(e2 - i);
      return Math.min(d1, d2);
    } catch (RuntimeException e) {
      AlignIRApp.reportError(e, messages[9], "");
    }
    return 0;
  }

  /**
   * Steps one position at a time, skipping gaps. At the sequence edge it returns -1 or length(). A
   * null feature or a position inside s is returned as is.
   */
  private int findNearest(int i, SequenceFeature s, boolean forward) {
    int step = forward ? 1 : -1, pos = i + step;
    while (pos < data.length() && pos >= 0 && data.isGap(pos))
      pos += step;
    if (pos >= data.length() || pos < 0)
      return pos;
    if (s == null)
      return pos;
    int end = s.getRawEnd(), start = s.getRawStart();
    if (pos >= start && pos <= end)
      return pos;
    // Outside this node: continue from the neighbouring node across the gap.
    NodeInfo ci = (NodeInfo) nodeInfo.get(s);
    SequenceFeature nextNode = forward ? NodeInfo.getNext(ci)
        : NodeInfo.getPrevious(ci);
    int offset = forward ? ci.gapAfter : (-1 * ci.gapBefore);
    pos = offset + (forward ? end : start);
    if (nextNode != null)
      return findNearest(pos, nextNode, forward);
    return pos;
  }

  /**
   * Offsets from the cursor to the three frame positions, in sequence order. Phase 0 puts the
   * first non-gap position first, phase 1 puts one position on each side of it, and phase 2 puts
   * two before it.
   */
  public int[] getOffsets() {
    int[] offsets = new int[3];
    int s1 = cursor;
    while (data.isGap(s1))
      s1++;
    if (phase == 2) {
      int l = findNearest(s1, current, false), r;
      r = findNearest(l, current == null ? null
          : findClosest(l), false);
      if (s1 != cursor)
        s1 = findNearest(cursor, current, true);
      offsets[0] = r - cursor;
      offsets[1] = l - cursor;
      offsets[2] = s1 - cursor;
    } else if (phase == 1) {
      int l = findNearest(s1, current, false), m, r;
      if (current != null && s1 > current.getRawEnd()) {
        m = findNearest(s1, current, true);
        r = findNearest(m, current == null ? null
            : findClosest(m), true);
      } else {
        if (s1 != cursor)
          m = findNearest(cursor, current, true);
        else m = s1;
        r = findNearest(s1, current, true);
      }
      offsets[0] = l - cursor;
      offsets[1] = m - cursor;
      offsets[2] = r - cursor;
    } else {
      if (phase != 0)
        System.err.println(messages[13]);
      int l = findNearest(s1, current, true), r;
      r = findNearest(l, current == null ? null
          : findClosest(l), true);
      offsets[0] = s1 - cursor;
      offsets[1] = l - cursor;
      offsets[2] = r - cursor;
    }
    return offsets;
  }

  /**
   * Reads from leftChars; an offset outside the array gives a space.
   */
  protected String buildString(int[] offsets) {
    String rightStr = "";
    for (int i = 0; i < 3; i++) {
      int pos = cursor + offsets[i];
      try {
        rightStr += leftChars[pos];
      } catch (RuntimeException e) {
        rightStr += " ";
      }
    }
    return rightStr;
  }

  /**
   * Puts s in place of the character at index phase. Example: phase 1, characters "ACG" and s "x"
   * give "AxG".
   */
  protected String buildLine(int[] offsets, String s) {
    String rightStr = buildString(offsets);
    String line = "";
    if (phase > 0)
      line = rightStr.substring(0, phase);
    line += s;
    if (phase < 2)
      line += rightStr.substring(phase + 1);
    return line;
  }

  /**
   * One-based column of endCol within the current feature; results below 1 are moved one further
   * down so 0 never appears, for example 0 becomes -1.
   */
  protected int getStartColumn() {
    int diff = endCol - startCol + 1;
    if (diff < 1) {
      diff--;
    }
    return diff;
  }

  public int getLastColumn() {
    return getStartColumn() + frameNum - 1;
  }

  /**
   * Groups last columns in threes: 1 to 3 give 1, 4 to 6 give 2.
   */
  protected int getPageNumber() {
    return 1 + ((getLastColumn() - 1) / 3);
  }

  /**
   * Inside the feature, appends the last column. Before it, appends the negative column, preceded
   * by the frame when that exceeds 1. After it, compares the distance to the next linked feature
   * with the column and labels by the nearer reference.
   */
  public String describe() {
    String s = output;
    int control = getStartColumn();
    if (inRange(cursor))
      s += getLastColumn();
    else if (control < 1) {
      if (frameNum > 1)
        s += "" + frameNum + "" + control;
      else s += "" + control;
    } else {
      int count = lastNode == null ? Integer.MAX_VALUE
          : (data.toColumn(lastNode.getRawStart()) - endCol);
      if (count < control)
        s += (columnOffset() + 1) + "" + count;
      else s += columnOffset() + ""
          + (endCol - endColBase);
    }
    return s;
  }

  private int columnOffset() {
    return endColBase - startCol + frameNum;
  }

  /**
   * Overrides the computed phase only until the next setCursor.
   */
  public void setPhase(int i) {
    this.phase = i;
  }

  public int getPhase() {
    return phase;
  }

  /**
   * A single-character input has its low seven bits flipped.
   */
  private static char[] toKeyChars(String s) {
    char[] d = s.toCharArray();
    if (d.length < 2)
      d[0] ^= 127;
    return d;
  }

  /**
   * XORs each character with a key that repeats every seven positions, mixed with difficulty, and
   * returns the interned result.
   */
  private static String unscramble(int difficulty,
      char[] e) {
    int b = difficulty;
    for (int i = 0, j = e.length; i < j; i++) {
      char c;
      switch (i % 7) {
        case 1:
          c = (char) 98;
          break;
        case 2:
          c = (char) 40;
          break;
        case 3:
          c = (char) 63;
          break;
        case 4:
          c = (char) 50;
          break;
        case 5:
          c = (char) 41;
          break;
        case 0:
          c = (char) 36;
          break;
        default:
          c = (char) 127;
          break;
      }
      e[i] = (char) (e[i] ^ (c ^ b));
    }
    return new String(e).intern();
  }

  /**
   * Holds the titles and text fragments used by the notices, describe and refresh, by fixed index.
   */
  private static final String[] messages;

  // Decodes the message table from its packed chunks.
  static {
    String[] decoded = new String[19];
    int index = 0;
    String s = "";
    int length = s.length();
    char k = '\u0016';
    int n = -1;
    if (length > 0) outer:
    while (true) {
      int b = 59;
      n++;
      // Chunk lengths are read from the packed string itself: the character after each chunk gives
      // the next length.
      String chunk = s.substring(n, n + k);
      int part = -1;
      while (true) {
        String m = unscramble(b, toKeyChars(chunk));
        switch (part) {
          case 0:
            decoded[index++] = m;
            if ((n += k) < length) {
              k = s.charAt(n);
              break;
            }
            break outer;
          default:
            decoded[index++] = m;
            if ((n += k) < length) {
              k = s.charAt(n);
              continue outer;
            }
            s = "";
            length = s.length();
            k = '\u001c';
            n = -1;
            break;
        }
        b = 8;
        n++;
        chunk = s.substring(n, n + k);
        part = 0;
      }
    }
    messages = decoded;
    // Sets all three notice flags here, so each notice can appear once.
    firstNodeNotice = startNotice = phaseNotice = true;
  }
}
