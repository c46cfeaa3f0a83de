package seq;

import java.io.File;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.app.AppDriver;

/**
 * Assembly editor tests for finding mutations and checking mutation tags.
 */
public class SequenceAlignmentTest extends BaseTestCase {

  // Assembly driver instance 
  private AppDriver workspace;
  
  // Static sequence name constants 
  private static String testSeqName;
  private static String firstSeqName;
  private static String secondSeqName;
  private static String thirdSeqName;
  private static String fourthSeqName;

  // Saved configuration values for restoring after tests 
  private static boolean savedFlag1;
  private static boolean savedFlag2;
  private static String savedOption1;
  private static String savedOption2;
  private static boolean savedFlag3;
  private static int savedLimit;
  private static boolean savedFlag4;
  private static boolean savedFlag5;
  private static boolean savedFlag6;
  private static boolean savedFlag7;
  private static boolean savedFlag8;
  private static boolean savedFlag9;
  
  private static final String[] strings;
  static {
    String[] _strs = new String[61];
    int _idx = 0;

    // Decrypt string constants 
    String _str = "";
    int _strLen = "".length();
    char _partLen = '\u0011';
    int _off = -1;
    if (_strLen > 0) outer: while (true) {
      int _key = 26;
      _off++;
      String _part = _str.substring(_off, _off + _partLen);
      int _j = -1;
      while (true) {
        String _decoded = decode(_key, toChars(_part));
        switch (_j) {
        case 0:
          _strs[_idx++] = _decoded;
          if ((_off += _partLen) < _strLen) {
            _partLen = _str.charAt(_off);
            break;
          }
          break outer;
        default:
          _strs[_idx++] = _decoded;
          if ((_off += _partLen) < _strLen) {
            _partLen = _str.charAt(_off);
            continue outer;
          }
          // Switch to the second block of encoded strings
          _str = "";
          _strLen = "".length();
          _partLen = '\u0006';
          _off = -1;
          break;
        }
        _key = 106;
        _off++;
        _part = _str.substring(_off, _off + _partLen);
        _j = 0;
      }
    }
    strings = _strs;
    testSeqName = strings[1];
    firstSeqName = strings[29];
    secondSeqName = strings[56];
    thirdSeqName = strings[37];
    fourthSeqName = strings[17];
  }
  /**
   * Sets up the test environment before each test method.
   */
  @Override
  protected void setUp() {
    // Log test setup for this class
    logOncePerClass(strings[55]);

    // Create assembly driver instance
    this.workspace = (AppDriver) AppDriver.create();

    // Back up configuration settings to restore after tests
    backupSettings();
  }

  /**
   * Tears down the test environment after each test method.
   */
  @Override
  protected void tearDown() {
    // Restore configuration settings to values before the test
    restoreSettings();
    // Shutdown application
    this.workspace.shutdown();
  }

  /**
   * Adds mutation tags to two sequences with auto-save turned off.
   */
  public void testAddMutationTagsToTextSeqs() {

    reportError(strings[20]);

    // Get the settings
    ConfigSettings settings = this.workspace.getSettings();

    // Back up the auto-save state
    boolean originalSaveClose = settings.isAutoSave();
    try {
      // Turn auto-save off
      settings.setAutoSave(false);

      // Open a document for editing
      this.workspace.openDocument(strings[25]);

      this.workspace.prepareMutations();

      this.workspace.refreshView();

      // Load the test sequence
      this.workspace.loadSequence(testSeqName);

      // Update the display unless the sequence is empty
      if (!this.workspace.getSequence(strings[54]).isEmpty()) {
        this.workspace.updateDisplay();
      }

      this.workspace.computeAlignment();

      // Tagged position
      int mutationSiteOne = 533;

      final int mutationSiteTwo = 533;

      // Tag the first sequence
      this.workspace.addFeature(
          strings[54], strings[24], mutationSiteOne, mutationSiteTwo);
      // Tag the second sequence
      this.workspace.addFeature(strings[32], strings[24],
          mutationSiteOne, mutationSiteTwo);

    } finally {
      // Restore the auto-save state
      settings.setAutoSave(originalSaveClose);
    }
  }

  /**
   * Rebuilds the consensus and checks one base of the test sequence.
   */
  public void testConsensusRebuild() {

    reportError(strings[4]);

    // Open a document for editing
    this.workspace.openDocument(strings[0]);

    this.workspace.selectSequence(strings[45]);

    // Rebuild the consensus
    this.workspace.realign();

    // Load the test sequence
    this.workspace.loadSequence(testSeqName);

    this.workspace.computeAlignment();

    // Read the base at the checked position
    Sequence aseq = this.workspace.getSequence(testSeqName);
    final int checkIndex = 106;
    final char actBase = aseq.charAt(checkIndex);

    final char expBase = (char) (87);

    // Report a mismatching base
    if (actBase != expBase) {
      this.workspace.checkMessage(strings[23] +
          (checkIndex + 1) + strings[30] + expBase + strings[31] + actBase 
          + "");
    }
  }

  // ===================== Tag customization and detection tests =====================

  /**
   * Checks a tag after loading a reference and setting a range.
   */
  public void testCustomBaseNumbers() {

    reportError(strings[19]);

    // Sequence to check
    String testRefName = strings[46];

    // Expected tag note
    String defMK = strings[22];

    this.workspace.openDocument(strings[0]);

    this.workspace.loadReference(testSeqName);

    this.workspace.setRange(100, 1);

    this.workspace.computeAlignment();

    final int cmpIndex = 91;

    checkTagContent(testRefName, cmpIndex, defMK);
  }

  /**
   * Checks the number and positions of found mutation tags with two sets of
   * settings.
   */
  public void testFindMutations() {

    reportError(strings[21]);

    // Open a document for editing
    this.workspace.openDocument(strings[0]);

    // Load sequence
    this.workspace.loadSequence(testSeqName);

    this.workspace.computeAlignment();

    // Find the mutations
    this.workspace.checkMutations();

    int offsetCount = 9;

    int[] testSpacings = {};

    // Check the number of mutation tags
    checkFindResults(testSeqName, strings[42],
        offsetCount, testSpacings);

    // Retrieve the settings
    ConfigSettings settings = Application.getSequenceDoc();

    settings.setPrimaryText(ConfigSettings.textPrimary);

    settings.setSecondaryText(ConfigSettings.textPrimary);

    settings.setAutoWrap(false);

    settings.setMaxCount(20);

    // Load sequence
    this.workspace.loadSequence(testSeqName);

    this.workspace.computeAlignment();

    // Find the mutations again
    this.workspace.checkMutations();

    // Set number of mutation tags expected
    offsetCount = 55;

    int[] alts = {};

    // Check the number of mutation tags
    checkFindResults(testSeqName, strings[42],
        offsetCount, alts);

    String mutType = strings[39];

    // Expected tag positions
    int seqSites[] = { 134, 168, 174, 184, 240, 285, 386 };

    // Check mutations were found
    checkFindResults(strings[46], mutType, 7,
        seqSites);

    // Expected tag positions
    int contigSites[] = { 149, 183, 372 };

    // Check mutations were found
    checkFindResults(strings[50], mutType, 3,
        contigSites);

    // No tags expected
    int mismatches = 0;

    // Sequence without mutation tags
    String mismatchKey = strings[45];

    int[] nullSites = null;

    // Check no mutations were found
    checkFindResults(mismatchKey, mutType,
        mismatches, nullSites);

    settings.setSnapToGrid(true);
  }

  /**
   * Backs up the user's configuration settings.
   */
  private void backupSettings() {
    // Obtain configuration settings
    ConfigSettings settings = Application.getSequenceDoc();

    savedOption1 = settings.getPrimaryText();

    savedOption2 = settings.getSecondaryText();

    savedFlag3 = settings.isAutoWrap();

    savedLimit = settings.getMaxCount();

    savedFlag1 = settings.isShowGrid();

    savedFlag2 = settings.isShowRuler();

    savedFlag4 = settings.isAutoSave();

    savedFlag5 = settings.isDebugMode();

    savedFlag6 = settings.isLogEnabled();
    
    savedFlag7 = settings.isSnapToGrid();

    savedFlag8 = settings.isStrictMode();

    savedFlag9 = settings.isInteractive();

    // Apply the test settings
    settings.setPrimaryText(ConfigSettings.textSecondary);

    settings.setSecondaryText(ConfigSettings.textSecondary);

    settings.setAutoWrap(true);

    settings.setMaxCount(30);

    settings.setShowGrid(true);

    settings.setShowRuler(false);

    settings.setAutoSave(true);

    settings.setDebugMode(true);

    settings.setLogEnabled(false);

    settings.setSnapToGrid(false);

    settings.setStrictMode(false);
  }

  /**
   * Restores the user's configuration settings.
   */
  private void restoreSettings() {
    // Obtain configuration settings
    ConfigSettings settings = Application.getSequenceDoc();

    settings.setPrimaryText(savedOption1);

    settings.setSecondaryText(savedOption2);

    settings.setAutoWrap(savedFlag3);

    settings.setMaxCount(savedLimit);

    settings.setShowGrid(savedFlag1);

    settings.setShowRuler(savedFlag2);

    settings.setAutoSave(savedFlag4);

    settings.setDebugMode(savedFlag5);

    settings.setLogEnabled(savedFlag6);
    
    settings.setSnapToGrid(savedFlag7);

    settings.setStrictMode(savedFlag8);

    settings.setInteractive(savedFlag9);
  }
  
  /**
   * Checks a tag before and after saving the project.
   */
  public void testContigsOfContigsFindSaveReopen() {

    reportError(strings[11]);

    // Sequence to load
    String anchorSeqName = strings[43];

    // Database name
    String dbName = strings[8];

    // Project directory
    String projDir = TestPaths.getTempDir() + dbName + File.separator;

    // Database file name
    String dbPath = dbName + FileNames.getDefaultExtension();

    String[] dbFiles = null;

    String[] addSeqs = null;

    String[] addAligns = null;

    // Open a document for editing
    this.workspace.openDocument(strings[18]);

    this.workspace.loadSequence(anchorSeqName);

    this.workspace.computeAlignment();

    // Tag position
    int diffNum = 213;

    // Expected tag note
    String mutType = strings[47];

    // Sequence holding the tag
    String tagKey = strings[40];

    // Check the tag before saving
    checkTagContent(tagKey, diffNum, mutType);

    try {
      this.workspace.saveProject(projDir, dbPath, dbFiles, addSeqs, addAligns);

      // Check the tag has not been lost
      checkTagContent(tagKey, diffNum, mutType);
    } finally {
      this.workspace.shutdown();
      // Wait for resources to be released
      this.workspace.pause(1000);
      this.workspace.saveAs(projDir);
    }
  }

  /**
   * Checks the length and note of a multi-base indel tag.
   */
  public void testMultiBaseIndelTags() {
    reportError(strings[5]);

    // Sequence to load
    String dbName = strings[27];

    // Sequence holding the tag
    String tagKey = strings[28];

    // Position of the tag
    int seqPos = 27;

    // Expected tag length
    final int expSize = 5;

    workspace.openDocument(strings[41]);

    workspace.loadSequence(dbName);

    workspace.computeAlignment();

    // Retrieve tag at specified position from sequence features
    SequenceFeature tag = workspace.getSequence(tagKey).
        getFeatures().atPosition(seqPos).first();

    // Check size of mutation tag
    int actSize = tag.getRawEnd() - tag.getRawStart() + 1;
    assertEquals(strings[7], expSize, actSize);

    // Define expected tag description
    String expTagDesc = strings[13];

    // Retrieve saved annotation text
    String actTagDesc = tag.getNote().trim();
    assertEquals(strings[33], expTagDesc, actTagDesc);
  }

  /**
   * Loads and aligns a sequence; the test fails only if this throws.
   */
  public void testFindMutationsBug1083() {
    reportError(strings[58]);

    // Open a document for editing
    workspace.openDocument(strings[34]);

    workspace.loadSequence(strings[1]);

    workspace.computeAlignment();
  }

  /**
   * Checks a tag after a search with a loaded reference.
   */
  public void testReferenceUsedForFinding() {

    reportError(strings[2]);

    // Document to open
    String guideName = strings[34];

    // Reference sequence
    String refName = testSeqName;

    // Sequence to search in
    String seqName = firstSeqName;

    // Caret position for the search
    final int offset = 177;

    // Position of the checked tag
    final int alignOffset = 151;

    AlignIRApp.getSettings().setInteractive(false);

    this.workspace.openDocument(guideName);
    this.workspace.loadReference(refName);

    runSearch(seqName, offset, null, 0, 67);

    this.workspace.loadSequence(testSeqName);
    this.workspace.computeAlignment();

    String mutType = strings[38];

    checkTagContent(secondSeqName, alignOffset, mutType);
  }

  /**
   * Checks a mutation tag's note, then again after a search over two
   * sequences.
   */
  public void testMutationTagContent() {

    reportError(strings[14]);

    // Position of the checked tag
    int diffNum = 157;

    // Expected tag note
    String desc = strings[10];

    workspace.openDocument(strings[34]);

    AlignIRApp.getSettings().setInteractive(false);

    workspace.loadSequence(testSeqName);
    workspace.computeAlignment();

    // Check mutation tags were added
    checkTagContent(secondSeqName, diffNum, desc);

    workspace.loadReference(testSeqName);
    runSearch(thirdSeqName, 164, fourthSeqName, 763, 67);

    workspace.computeAlignment();

    // Check the tag is unchanged
    checkTagContent(secondSeqName, diffNum, desc);
  }

  // ===================== Helper methods =====================

  /**
   * Checks the note of the tag at a given position of a sequence.
   *
   * @param query sequence name for which to check the tag content
   * @param dispIndex position of the tag to check
   * @param expDesc expected note of the tag, or null to only check presence
   * @return the result of the reported check
   */
  private boolean checkTagContent(String query, int dispIndex,
      String expDesc) {

    // Query feature list
    FeatureList tags =
        this.workspace.getSequence(query).getFeatures().
        atPosition(dispIndex);

    // Check that query feature is present
    boolean classCheck = tags != null && tags.count() >= 1;
    if (!classCheck) {
      return this.workspace.checkMessage(strings[6] + query + strings[26] + dispIndex);
    }

    // No expected note: presence is enough
    if(expDesc == null) {
      return this.workspace.expectMessage(strings[57] 
        + query + strings[26] + dispIndex);
    }

    String actDesc = tags.first().getNote();

    // Compare the note, ignoring case and surrounding spaces
    boolean descTest = actDesc.trim().equalsIgnoreCase(expDesc);
    if(descTest) {
      return this.workspace.expectMessage(strings[51]);
    } else {
      String err = strings[36] + query + strings[26]
          + dispIndex + strings[53] + expDesc
          + strings[15] + actDesc + "";
        
      return this.workspace.checkMessage(err);
    }
  }

  /**
   * Checks the number and positions of tags of a type on a sequence.
   *
   * @param keyName name of the sequence to check
   * @param tagName type of the tags
   * @param groupCount expected number of tags
   * @param altOffsets expected tag positions, or null to skip that check
   * @return the result of the reported check
   */
  private boolean checkFindResults(String keyName,
      String tagName, int groupCount, int[] altOffsets) {

    // Retrieve query sequence
    Sequence sourceSeq = this.workspace.getSequence(keyName);

    boolean isGUI = BaseTestCase.isInteractive();

    FeatureList mutesTags = sourceSeq
        .getFeatures().ofType(tagName);

    int groupSize = mutesTags == null ? 0 : mutesTags.countNonStandard();

    // Check the number of tags
    boolean sizeEquals = (groupSize == groupCount);
    if (!sizeEquals) {
      String countErr = strings[49] + keyName
          + strings[52] + groupCount
          + strings[16] + groupSize;
      return this.workspace.checkMessage(countErr);
    }

    // Initialize mutation error count
    int errCount = 0;

    // Check that tags are in expected locations
    String warning = "";
    int failures;
    offsetCheck: {
      if(altOffsets != null) {
        for (int mutIndex = 0; mutIndex < altOffsets.length; mutIndex++) {
          int altOffset = mutesTags.featureAt(mutIndex).getStart();
          // With the flag set, the first position decides the result
          if(isGUI){
            failures = altOffset;
            break offsetCheck;
          }
          boolean offsetEquals = altOffset == altOffsets[mutIndex];
          if(!offsetEquals) {
            errCount += 1;
            warning += strings[48] + mutIndex
                + strings[44] + altOffsets[mutIndex]
                + strings[16] + altOffset + "\n";
          }
        }
      }
      failures = errCount;
    }
    // Check if any offset mismatches were found
    boolean rcsEquals = failures > 0;

    String output;
    if(rcsEquals) {
      output = errCount + strings[9] + keyName + strings[12] + warning;

      System.err.println(output);

      return this.workspace.checkMessage(output);
    } else {
      // Report success to test output
      output = strings[60] + groupCount + 
          strings[59] + tagName + strings[35]
          + keyName + strings[3];
      System.err.println(output); 
      return this.workspace.expectMessage(output);
    }
  }

  /**
   * Selects a sequence, moves the caret and presses a key; does the same for
   * a second sequence when one is given.
   *
   * @param query name of the first sequence
   * @param offset caret position in the first sequence
   * @param excerpt name of the second sequence, or null
   * @param excerptSite caret position in the second sequence
   * @param action key to press
   */
  private void runSearch(String query, int offset,
      String excerpt, int excerptSite, int action) {

    // Click first sequence
    this.workspace.selectSequence(query);
    // Position caret at index
    this.workspace.moveCaret(offset);
    this.workspace.pause(2000);
    // Send key
    this.workspace.pressKey(action);
    this.workspace.pause(2000);

    // If a second sequence is specified,
    //   do the same with it
    if(excerpt != null){
      // Click second sequence
      this.workspace.selectSequence(excerpt);
      this.workspace.moveCaret(excerptSite);
      this.workspace.pause(2000);
      this.workspace.pressKey(action);
      this.workspace.pause(2000);
    }
  }

  private static char[] toChars(String part) {
    char[] chars = part.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x3a;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
      case 0:
        mask = 56;
        break;
      case 1:
        mask = 27;
        break;
      case 2:
        mask = 87;
        break;
      case 3:
        mask = 90;
        break;
      case 4:
        mask = 79;
        break;
      case 5:
        mask = 32;
        break;
      default:
        mask = 58;
        break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
