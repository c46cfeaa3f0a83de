/*
 * UI tests that drive the alignment editor through an AppDriver: each test opens a data file,
 * selects sequences or ranges, runs an edit command, and checks bases, counts or texts, failing
 * through the driver or an AssertionFailedError. setUp gets the shared driver and saves the score
 * calculator's flag in a static field before turning it off. tearDown resets the driver and writes
 * that flag back, so each test starts from the same state. Settings changed inside a test are
 * saved first and restored in finally blocks. Messages and names come from a table that the static
 * initializer fills once by XORing packed segments.
 */
package seq;

import junit.framework.AssertionFailedError;

import seq.app.AlignIRApp;
import seq.app.AppDriver;
import seq.app.Application;
import seq.utilities.NucleotideUtils;

public class AlignmentEditTest extends BaseTestCase {
  /**
   * Shared driver obtained in setUp; every test and assertCharAt work through it, and tearDown
   * resets it.
   */
  private AppDriver editor;

  /**
   * Flag value read just before setUp clears it; being static, it holds only the latest setUp's
   * value, which tearDown restores.
   */
  private static boolean savedSetting;

  protected void setUp() {
    logOncePerClass(strings[11]);
    editor = (AppDriver) AppDriver.getInstance();

    ConfigSettings config = AlignIRApp.getSettings();
    // The flag is read before it is forced off; swapping these two lines would save false and
    // tearDown would leave the flag off.
    savedSetting = config.isEnabledFor(ScoreCalculator.getInstance().getKey());
    config.putFlag(ScoreCalculator.getInstance().getKey(), false);
  }

  protected void tearDown() {
    // The driver is reset first and the saved flag restored after.
    editor.reset();

    AlignIRApp.getSettings().putFlag(ScoreCalculator.getInstance().getKey(), savedSetting);
  }

  /**
   * Has no assertion of its own: it opens a file, selects one item and calls secondary peaks, so
   * it fails only if one of those calls does.
   */
  public void testCallSecondaryPeaksWithoutTraces() {
    testForErrorsOnly(strings[17]);

    editor.openFile(strings[33]);
    editor.select(strings[0]);
    editor.callSecondaryPeaks();
  }

  /**
   * Checks the base shown at a position after scrolling, with the two
   * boolean settings switched in turn; the settings are restored afterwards.
   */
  public void testChangeBasesToNs() {
    testForErrorsOnly(strings[48]);

    ConfigSettings sub = Application.getSequenceDoc();
    // Both booleans are saved with their defaults (false and true) so the finally block can
    // restore them whatever the assertions do.
    boolean savedSub = sub.getBooleanWithDefault(strings[34], false);

    boolean savedClip = sub.getBooleanWithDefault(strings[20], true);

    editor.openFile(strings[3]);

    String seqName = strings[25];
    // Position 3 is edited while the view scrolls to 20, and every scrollTo call passes
    // honorProperty as true.
    int pos = 20;
    int intendedEdit = 3;
    boolean honorProperty = true;
    editor.focus(seqName); 
    editor.selectRange(seqName, intendedEdit, intendedEdit);
    editor.scrollTo(pos, honorProperty);

    assertCharAt(seqName, intendedEdit, 'N');

    // Selecting, clearing and reselecting the same single position is expected to leave a gap
    // there, and the next scroll must not change it.
    editor.selectRange(seqName, intendedEdit, intendedEdit);
    editor.clearSelection();
    editor.selectRange(seqName, intendedEdit, intendedEdit);

    assertCharAt(seqName, intendedEdit, '-');

    editor.scrollTo(pos, honorProperty);

    // Verify that the base is unchanged
    assertCharAt(seqName, intendedEdit, '-');

    // Settings are changed only inside the try, so the finally block restores them even when an
    // assertion fails.
    try {
      sub.setBoolean(strings[34], true);

      editor.selectRange(seqName, intendedEdit, intendedEdit);
      editor.scrollTo(pos, honorProperty);

      assertCharAt(seqName, intendedEdit, 'N');

      Sequence s = editor.getSequence(seqName);
      char original = 'Y';  // it's IUB, but not one of ACGT
      // With the first setting on, writing Y and scrolling must still yield N.
      s.replaceBase(intendedEdit, original);

      editor.selectRange(seqName, intendedEdit, intendedEdit);
      editor.scrollTo(pos, honorProperty);

      assertCharAt(seqName, intendedEdit, 'N');

      s.replaceBase(intendedEdit, original);

      // With the second setting off, the Y written again is expected to survive the scroll.
      sub.setBoolean(strings[20], false);
      editor.selectRange(seqName, intendedEdit, intendedEdit);
      editor.scrollTo(pos, honorProperty);

      assertCharAt(seqName, intendedEdit, original);

    } finally {
      sub.setBoolean(strings[34], savedSub);
      sub.setBoolean(strings[20], savedClip);
    }
  }

  /**
   * Counts the C's in a sequence before and after converting and toggling,
   * for the whole sequence and for a selected range.
   */
  public void testConvertCsToTs() {
    testForErrorsOnly(strings[49]);

    String name = strings[23];
    editor.openFile(strings[30]);
    editor.setVisible(strings[13], true);

    Sequence s = editor.getSequence(name);

    editor.focusSequence(name);
    // baseCs is the C count before any command; every later count is compared with it or with
    // refreshedCs.
    int baseCs = NucleotideUtils.countChar(s.getString(), 'C');

    editor.refresh();
    int refreshedCs = NucleotideUtils.countChar(s.getString(), 'C');
    // refresh must lower the count: 40 before and 40 after fails, as does any rise.
    if (refreshedCs >= baseCs) {
      editor.fail(strings[14] + baseCs + strings[39] + refreshedCs);
    }

    // The first toggle must bring the count back to baseCs, and refreshCount must then return it
    // to refreshedCs.
    editor.toggleConvert();
    int convertedCs = NucleotideUtils.countChar(s.getString(), 'C');
    if (convertedCs != baseCs) {
      editor.fail(strings[28] + baseCs + strings[2] + convertedCs);
    }

    editor.refreshCount();
    int convertedCs2 = NucleotideUtils.countChar(s.getString(), 'C');
    if (convertedCs2 != refreshedCs) {
      editor.fail(strings[50] + refreshedCs + strings[2] + convertedCs2);
    }

    // After toggling back, refresh runs with positions 100 to 200 selected, and exactly 25 C's
    // must remain in the whole sequence string.
    editor.toggleConvert();
    editor.selectWhole(name);
    editor.selectRange(name, 100, 200);
    editor.refresh();
    int subsetCs = NucleotideUtils.countChar(s.getString(), 'C');
    if (subsetCs != 25) {
      editor.fail(strings[19] + subsetCs);
    }

    // Toggling again must restore the original count.
    editor.toggleConvert();
    int convertedCs3 = NucleotideUtils.countChar(s.getString(), 'C');
    if (convertedCs3 != baseCs) {
      editor.fail(strings[28] + baseCs + strings[2] + convertedCs3);
    }
  }

  /**
   * Invoke the "match consensus" command near the start of the alignment.
   */
  public void testMatchConsensusBeforeFirstSequence() {
    testForErrorsOnly(strings[31]);

    String seqName = strings[15];
    editor.openFile(strings[45]);
    editor.selectAlignment(seqName);
    editor.selectRange(seqName, 3, 3);
    editor.matchConsensus();

    // No check follows; the test holds for 2000 ms after the command before tearDown resets the
    // driver.
    editor.pause(2000);
  }

  /**
   * Call the "Match consensus" command.
   */
  public void testMatchConsensusInAlignments() {
    testForErrorsOnly(strings[12]);

    String seqName = strings[15];
    String miss = strings[45];
    editor.openFile(miss);
    editor.selectAlignment(seqName);
    editor.selectRange(seqName, 15, 15);
    editor.matchConsensus();
    editor.pause(1000);

    // After matching consensus at position 15, five sequences must show C at position 10, and one
    // must show C at 15 (editPos + 5).
    int editPos = 10;

    assertCharAt(strings[7], editPos, 'C');
    assertCharAt(strings[42], editPos, 'C');

    assertCharAt(strings[6], editPos, 'C');
    assertCharAt(strings[38], editPos, 'C');

    assertCharAt(strings[5], editPos, 'C');
    assertCharAt(strings[47], editPos+5, 'C');
  }

  /**
   * Selects a one-position range at cursor, waits 200 ms, then reads the base from the sequence
   * model. In a non-interactive run a match records a note and returns; otherwise it reports the
   * found and expected bases through fail.
   */
  private void assertCharAt(String name, int cursor, char base) {
    boolean slow = isInteractive();
    Sequence s = editor.getSequence(name);
    boolean dbg = slow;

    editor.selectRange(name, cursor, cursor);  // insertion mark

    editor.delay(200);

    char b = s.baseAt(cursor);
    if (b == base) {
      editor.note(strings[35]);
      if (!dbg) {
        return;
      }
    }
    editor.fail(strings[40] + b +
                strings[21] + base + "");
  }

  /**
   * Applies two successive auto edits to the same base and records each.
   */
  public void testNotUndoableSuccessiveAutoEdits() {
    testForErrorsOnly(strings[8]);

    String seqName = strings[15];
    String name = strings[44];
    int at = 182;
    editor.openFile(strings[41]);
    editor.selectAlignment(seqName);
    Sequence s = editor.getSequence(name);
    // Position 182 is set to N first, so the first edit starts from a known base.
    s.setBase(at, 'N');
    editor.selectRange(name, at, at);
    editor.setAutoUndo(true);

    // Each replaceText call gets the current base at 182 as a one-character string. It is read
    // again before the second call, so that call sees the result of the first edit.
    String empty = "";
    String base = empty + s.baseAt(at);
    editor.replaceText(strings[24], empty, base);
    // Auto undo is enabled before auto edit here, the reverse of the order in
    // testUndoableSuccessiveAutoEdits.
    editor.setAutoEdit(10, true);
    empty = "";
    base = empty + s.baseAt(at);
    editor.replaceText(strings[18], empty, base);
  }

  /**
   * Test that consensus gaps are removed properly given different
   * offset settings; the settings are restored afterwards.
   */
  public void testRemoveConsensusGaps() {
    testForErrorsOnly(strings[10]);

    ConfigSettings config = AlignIRApp.getSettings();
    // Both offsets are saved before being overridden with 90 and 100; the finally block puts them
    // back.
    int startX = config.getOffsetX();
    int startY = config.getOffsetY();
    config.setOffsetX(90);
    config.setOffsetY(100);

    try {
      {
        editor.openFile(strings[29]);
        String mac = strings[32];
        editor.select(mac);
        // Every selectIndices call in this test passes an empty index array with true as its third
        // argument.
        int[] none = {};
        int[] other = {};
        editor.setCursorAt(mac, 463);
        editor.selectIndices(mac, none, true);
        // isValid is checked after each selection, and each failure reports the same message.
        if (!editor.isValid()) {
          editor.fail(strings[9]);
        }

        editor.setCursorAt(mac, 448);
        editor.selectIndices(mac, other, true);

        // The file is reopened after reset, so the base change at 328 applies to a freshly loaded
        // copy.
        editor.reset();
        editor.openFile(strings[29]);
        String name = strings[37];
        Sequence sub = editor.getSequence(name);
        sub.setBase(328, 'a');
        int cursorPos = 449;
        editor.selectIndices(mac, none, true);
        editor.select(mac);
        if (!editor.isValid()) {
          editor.fail(strings[9]);
        }

        // Try with other offsets to be sure.
        editor.setCursorAt(mac, cursorPos);
        int[] blank = {};
        editor.selectIndices(mac, blank, true);
        // Offset X is lowered to 65 and then to 50 while Y stays at 100, repeating the cursor,
        // selectIndices, select and validity steps each time.
        config.setOffsetX(65);
        editor.select(mac);
        if (!editor.isValid()) {
          editor.fail(strings[9]);
        }

        editor.setCursorAt(mac, cursorPos);
        editor.selectIndices(mac, blank, true);
        config.setOffsetX(50);
        editor.select(mac);
        if (!editor.isValid()) {
          editor.fail(strings[9]);
        }

        editor.setCursorAt(mac, 439);
        int[] empty = new int[] {};
        editor.selectIndices(mac, empty, true);
      }

      {
        // The second block uses a fresh file with offsets 90 and 20.
        editor.reset();
        editor.openFile(strings[29]);
        config.setOffsetX(90);
        config.setOffsetY(20);
        String mac = strings[32];
        editor.select(mac);
        if (!editor.isValid()) {
          editor.fail(strings[9]);
        }
        editor.setCursorAt(mac, 448);
        int[] blank = new int[] {};
        editor.selectIndices(mac, blank, true);
      }
    } finally {
      config.setOffsetX(startX);
      config.setOffsetY(startY);
    }
  }

  /**
   * Applies two successive auto edits to the same base and checks that
   * the count over that position is unchanged afterwards.
   * 
   * @see #testConvertCsToTs
   * @see #testMatchConsensusInAlignments
   */
  public void testUndoableSuccessiveAutoEdits() {
    testForErrorsOnly(strings[4]);

    String seqName = strings[15];
    String name = strings[44];
    int at = 182;
    editor.openFile(strings[41]);
    editor.selectAlignment(seqName);
    Sequence s = editor.getSequence(name);
    // count1 counts the set flags in the one-bit range [182, 183), so it is 0 or 1, and it must
    // equal count2 after both edits.
    int count1 = s.baseFlags.get(at, at + 1).cardinality();
    editor.selectRange(name, at, at);
    editor.setAutoEdit(10, true);

    String empty = "";
    String base = empty + s.baseAt(at);
    editor.replaceText(strings[18], empty, base);
    editor.setAutoUndo(true);
    empty = "";
    base = empty + s.baseAt(at);
    editor.replaceText(strings[24], empty, base);

    int count2 = s.baseFlags.get(at, at + 1).cardinality();
    if (count2 != count1) {
      editor.fail(strings[22] + count1 +
                  strings[36] + count2);
    }
  }

  /**
   * Calls secondary peaks, checks that two sequences changed, then undoes
   * and redoes edits and compares the resulting texts.
   */
  public void testUndoSomeAutoEdits() {
    testForErrorsOnly(strings[16]);

    String upper = strings[42];
    String lower = strings[1];

    editor.openFile(strings[30]);

    // Texts captured before secondary peaks run, compared later with the edited and final texts.
    String nonclientUpper = editor.getSequenceText(upper);
    String nonclientLower = editor.getSequenceText(lower);

    editor.select(strings[13]);
    editor.callSecondaryPeaks();

    String taptopculeUpper = editor.getSequenceText(upper);
    String taptopculeLower = editor.getSequenceText(lower);

    // The comparison ignores case, so texts that differ only in letter case count as unchanged and
    // fail.
    if (nonclientUpper.equalsIgnoreCase(taptopculeUpper)) {
      // no change observed
      throw new AssertionFailedError(strings[43]);
    }

    if (nonclientLower.equalsIgnoreCase(taptopculeLower)) {
      // no change observed
      throw new AssertionFailedError(strings[46]);
    }

    // Undo everything, undo for upper alone and redo, reset and commit auto edits, then redo all
    // before the final check.
    editor.undoAll();

    editor.undoFor(upper);
    editor.redo();

    editor.select(strings[15]);
    editor.resetAutoEdit();
    editor.commitEdits();

    editor.select(strings[15]);
    editor.redoAll();

    String primaryUpper = editor.getSequenceText(upper);
    String primaryLower = editor.getSequenceText(lower);

    // Upper must match its edited text exactly, and lower must match its original text exactly.
    if (!primaryUpper.equals(taptopculeUpper)) {
      throw new AssertionFailedError(strings[27]);
    }

    if (!primaryLower.equals(nonclientLower)) {
      throw new AssertionFailedError(strings[26]);
    }

  }

/**
 * Table of 51 entries that the tests index for messages and names; it is set once, when the static
 * initializer finishes.
 */
private static final String[] strings;
// Decodes the string table used by the tests.
static {
  String[] table = new String[51];
  int ndx = 0;
  // Each segment is followed by a char giving the next segment's length. The first pass uses salt
  // 62 and a first length of 2. When it ends, fmt is replaced, the first length becomes 17 and the
  // salt 29, and case 0 reads segments until the end breaks out.
  String fmt = "";  int limit = fmt.length();
  char size = 2;  int loc = -1;
  if (limit > 0) outer:
  while (true) {
    int salt = 62;
    loc++;  String octets = fmt.substring( loc, loc+size);
    int part = -1;
    while (true) {
      String obfuscated = decodeString49(salt, toXorChars(octets));
      switch (part) {
        case 0:
          table[ndx++] = obfuscated;
          loc += size;
          if (loc < limit) {
            size = fmt.charAt(loc);
            break;
          }
          break outer;
        default:
          table[ndx++] = obfuscated;
          loc += size;
          if (loc < limit) {
            size = fmt.charAt(loc);
            continue outer;
          }
          fmt = ""; limit = fmt.length();
          size = 17;
          loc = -1;
          break;
      }
      salt = 29;
      loc++;
      octets = fmt.substring(loc, loc+size);
      part = 0;
    }
  }
  strings = table;
}
/**
 * Single-character segments are XORed with 0x45 before decoding; longer ones pass through
 * unchanged.
 */
private static char[] toXorChars(String inp) {
  char[] rslt = inp.toCharArray();
  if (rslt.length < 2)
    rslt[0] ^= 0x45;
  return rslt;
}

/**
 * XORs each char in place with salt combined with one of seven keys chosen by i % 7, so the
 * pattern repeats every 7 characters. For example, i = 0 uses salt ^ 60 and i = 6 falls to the
 * default, salt ^ 69. The result is interned.
 */
private static String decodeString49(int salt, char[] rslt) {  int j = rslt.length;
  for (int i = 0; j > i; i++) {
    int k = salt;
    switch (i % 7) {
      default:
        k ^= 69;
        break;
      case 0:
        k ^= 60;
        break;
      case 1:
        k ^= 122;
        break;
      case 2:
        k ^= 47;
        break;
      case 3:
        k ^= 3;
        break;
      case 4:
        k ^= 18;
        break;
      case 5:
        k ^= 102;
        break;
    }
    rslt[i] ^= (char)k;
  }
  return new String(rslt).intern();
}
}
