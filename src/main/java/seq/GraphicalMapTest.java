package seq;

import java.awt.Dimension;
import java.util.Vector;

import junit.framework.Assert;
import seq.app.AppDriver;

/**
 * Tests the various modes of the graphical map.
 */

public class GraphicalMapTest extends BaseTestCase {
  
  /** for running tests */
  private AppDriver session;

  protected void setUp() {
    logOncePerClass(strings[19]);
    session = (AppDriver) AppDriver.getInstance();
    session.loadFile(strings[1]);
  }

  protected void tearDown() throws Exception {
    session.closeAll();
  }

  public void testTextMap() {
    reportError(strings[8]);
    String gelName = strings[16];
    SavedState state = saveState();
    configure(2, false);
    session.openDocument(graphName);
    
    session.selectView(7);
    
    // extract the text of the map and verify it
    AppController c = (AppController) session.getActiveView();
    String txt = (c.getMapPanel()).getEditor().getText();
    session.verifyText(strings[13], strings[16], txt);
    restoreState(state);
  }

  public void testFragmentsInGraphicalMap() {
    reportError(strings[5]);
    SavedState state = saveState();
    configure(1, true);
    
    // make sure that the pieces of the map can be properly extracted and verified
    session.openDocument(graphName);
    AppController c = (AppController) session.getActiveView();
    Vector map = (c.getMapPanel()).getRenderer().copyPanels();
    Assert.assertEquals(strings[15], 5, map.size());
    assertSegments(map, new int[] {427, 201}, 0);
    assertSegments(map, new int[] {29, 398, 201}, 1);
    assertSegments(map, new int[] {217, 401, 10}, 2);
    assertSegments(map, new int[] {427, 201}, 3);
    assertSegments(map, new int[] {46, 180, 402}, 4);
    restoreState(state);
  }

    /**
   * Tests to make sure that if numerous non-cutting enzymes are set, they all
   * fit into the GelBox properly.
   */
  public void testNonCuttersInGel() {
    reportError(strings[17]);
    SavedState state = saveState();
    
    String gelName = strings[14];
		configure(3, true);
    session.openDocument(gelName);
    
    // make sure all fragments are in the gel
    AppController c = (AppController) session.getActiveView();
    int len = 8;
    assertPieceLength(c, len);
    
    // check the count again after the text view changes
    ConfigSettings config = session.getConfig();
    EditorSettings settings = config.getAppearance();
    settings.setShowRuler(false);
    settings.setWrapLines(true);
    config.setAppearance(settings);
    c.refresh();
    session.waitForUpdates();
    len = 4;
    assertPieceLength(c, len);
    restoreState(state);
  }

  /**
   * Tests that the gel updates properly when the enzymes and the view change.
   */
  public void testUpdateGel() {
    reportError(strings[2]);
    String gelName = strings[14];
    SavedState state = saveState();
    configure(3, true);
    session.openDocument(gelName);
    
    // make sure all fragments are in the gel
    AppController c = (AppController) session.getActiveView();
    int len = 8;
    assertPieceLength(c, len);
    
    // add another enzyme
    ConfigSettings config = session.getConfig();
    String[] enzymes =
      new String[] {strings[6], strings[21], strings[22],
        strings[18], strings[10], strings[3], strings[0]};
    config.setAliases(enzymes);
    c.refresh();
    session.waitForUpdates();
    len = 9;
    assertPieceLength(c, len);
    
    EditorSettings settings = config.getAppearance();
    settings.setWrapLines(false);
    config.setAppearance(settings);
    session.selectDocument(gelName);   
    
    session.scrollTo(251);
    session.zoomTo(65);
    
    session.waitFor(500);
    c.refresh();
    session.waitForUpdates();
    len = 6;
    assertPieceLength(c, len);
    
    session.toggleView();
    session.waitFor(500);
    c.refresh();
    session.waitForUpdates();
    len = 7;
    assertPieceLength(c, len);
    restoreState(state);
  }
  
  // verifies that the number of pieces in the gelbox matches the number expected
  private void assertPieceLength(AppController c, int length) {
    Vector pieces = (c.getMapPanel()).getRenderer().copyPanels();
    if (pieces.size() != 1)
      session.reportFailure(strings[9] +
        pieces.size());
    int len = (((GelResult) pieces.elementAt(0)).getFragmentCount());
    if (len != length)
      session.reportFailure(strings[20] + length
        + strings[11] + len);
  }
  
  // asserts that sizes in a gel segment match the expected values
  private void assertSegments(Vector segs, int[] expected, int segNum) {
    SequencePanel3 seg = (SequencePanel3) segs.elementAt(segNum);

    // extract the numbers on the gel piece and compare the ones present to the ones expected
    boolean decorErrors = BaseTestCase.isInteractive();
    Vector decorations = seg.getMarks();
    int foundLen = decorations.size();
    int expectedLen = expected.length;
    Assert.assertEquals(strings[12], expectedLen, foundLen);
    int currentPos = 0;
    int count = 0;
    while (count < foundLen) {
      int expectedPos = currentPos + expected[count]/2;
      currentPos += expected[count];
      Mark dec = (Mark) decorations.elementAt
        (foundLen - count - 1);
      int foundPos = dec.getPosition();
      Assert.assertEquals(strings[7], expectedPos, foundPos);
      Assert.assertTrue("", dec.getLabel().equals(expected[count] + ""));
      if (decorErrors) break;
      count++;
    }
  }
  
 
  // -----------------------------  STATE SETTINGS -----------------------------------------
  
  private String graphName = strings[4];
       
  // container to hold various pieces of state that this test may alter, so
  // that they can be restored later
  private class SavedState {
    EditorSettings appearance;
    UserSettings theme;
    String[] enzymes;
    Dimension size;
  }
  
  // restores state that may have been altered in this test
  private void restoreState(SavedState state) {
    ConfigSettings config = session.getConfig();
    config.setAppearance(state.appearance);
    config.setTheme(state.theme);
    config.setAliases(state.enzymes);
    config.setWindowSize(state.size);
  }
  
  // saves state that might be changed in the tests
  private SavedState saveState() {
    SavedState state = new SavedState();
    ConfigSettings current = session.getConfig();
    state.appearance = current.getAppearance();
    state.theme = current.getTheme();
    state.enzymes = current.getAliases();
    state.size = current.getWindowSize();
    return state;
  }
  
  // sets all the state that this test uses
  private void configure(int tabSize, boolean spaces) {
    ConfigSettings config = session.getConfig();
    EditorSettings settings = new EditorSettings();
    settings.setHighlightSyntax(false);
    settings.setShowStatusBar(false);
    settings.setInsertSpaces(spaces);
    settings.setTabSize(tabSize);
    config.setAppearance(settings);
    UserSettings theme = new UserSettings();
    theme.setShowHeader(false);
    theme.setShowStatusBar(false);
    theme.setShowSidebar(false);
    theme.setShowGrid(false);
    theme.setMessage("");
    config.setTheme(theme);
    config.setAliases(new String[] {
      strings[6], strings[21], strings[22],
      strings[18], strings[10], strings[3] });
    config.setWindowSize(new Dimension(500, 240));
  }
   


  private static final String[] strings;

  // decodes the string table
  static {
    String[] crypticStrings = new String[23];
    int stringIndex = 0;
    
    String data = "";
    
    int stringLen = data.length();
    char step = 5;
    int i = -1;
    if (stringLen > 0) outer:
    while (true) {
      int idx = 48;
      i++;
      String part = data.substring(i, i + step);
      int mode = -1;
      while (true) {
        String clear = decipher(idx, toXorChars(part));

        switch (mode) {
        case 0: 
          crypticStrings[stringIndex++] = clear;
          i += step;
          if (i < stringLen) {
            step = data.charAt(i);
            break;
          }
          break outer;
        default: 
          crypticStrings[stringIndex++] = clear;
          i += step;
          if (i < stringLen) {
            step = data.charAt(i);
            continue outer;
          }
          data = "";
          stringLen = data.length();
          step = 4;
          i = -1;
          break;
        }
        idx = 34;
        i++;
        part = data.substring(i, i + step);
        mode = 0;
      }
    }
    strings = crypticStrings;
  }

  private static char[] toXorChars(String s) {
      char[] a = s.toCharArray();
      if (a.length < 2) {
          a[0] = (char)(a[0] ^ 0x7d);
      }
      return a;
  }

  private static String decipher(int idx, char[] a) {
      int len = a.length;
      int pos = 0;
      while (len > pos) {
          a[pos] = (char)(a[pos] ^ (idx ^ (pos % 7 == 0 ? 61 : pos % 7 == 1 ? 112 : pos % 7 == 2 ? 28 : pos % 7 == 3 ? 17 : pos % 7 == 4 ? 80 : pos % 7 == 5 ? 47 : 125)));
        pos++;
      }
      return new String(a).intern();
  }

}
