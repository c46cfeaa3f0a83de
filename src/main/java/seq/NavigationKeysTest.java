package seq;

import java.awt.Component;

import javax.swing.SwingUtilities;

import junit.framework.Assert;

import seq.app.AlignIRApp;
import seq.app.AppDriver;

public class NavigationKeysTest extends BaseTestCase {

  @Override
protected void setUp() {
    logOncePerClass(strings[35]);

    appWindow = (AppDriver) AppDriver.getInstance();
    appWindow.loadProject(strings[18]);
    String traceName = strings[39];
    appWindow.openDocument(traceName);
    Sequence2 seq2 = AlignIRApp.getInstance().findSequence(traceName);
    int rowShort = 1;
    AlignmentView2 av2Panel = (AlignmentView2) AlignIRApp
    .getViewManager().findFrame(rowShort, seq2);
    pixelStep = av2Panel.getPageStep();
    appWindow.closeDocument();
  }

  public void testCtgOfCtgsAutoSelectTracesCorrectViews() {
    reportError(strings[3]);
    ViewSettingsState origState = saveViewState();

    Sequence seq951 = appWindow.getSequence(strings[21]);
    Sequence seq500 = appWindow.getSequence(strings[4]);

    try {
      appWindow.openDocument(strings[15]);
      selectTraceAt(strings[21], 880);
      AbstractDataPanel frame = appWindow.getActivePanel();
      appWindow.pressKey(strings[34], 0, 500);
      appWindow.assertTraceNotShown(2, seq500);
      selectTraceAt(strings[21], 880);
      appWindow.autoSelectTraces();
      appWindow.pause(500);
      appWindow.assertTraceShown(2, seq951);
      appWindow.activatePanel(frame);
      SwingUtilities.invokeLater(new ViewUpdateTask(this, frame));
      appWindow.pause(500);
      appWindow.pressKey(strings[34], 0, 3500);
      appWindow.assertTraceNotShown(2, seq951);
      appWindow.assertTraceShown(2, seq500);
    } finally {
      restoreViewState(origState);
    }
  }

  public void testArrowAndPageKeys() {
    reportError(strings[41]);

    logDetail(strings[38]);
    checkArrowKeys(strings[37], strings[11], -1);

    logDetail(strings[5]);
    checkArrowKeys(strings[27], strings[0], 1);

    logDetail(strings[33]);
    checkArrowKeys(strings[7], strings[12], -pixelStep);

    logDetail(strings[17]);
    checkArrowKeys(strings[10], strings[1], pixelStep);
  }

  private void checkArrowKeys(String theTraceName,
      String discrepancy, int direction) {
    logInfo(strings[13]
    + theTraceName + strings[14] + direction + strings[6]);
    checkKeyStep(strings[39], 200, discrepancy, direction);
    checkKeyStep(strings[15], 900, discrepancy, direction);
    checkKeyStep(strings[4], 500, discrepancy, direction);
    logInfo(strings[42] + theTraceName + strings[36]);
  }

  private void checkKeyStep(String trace, final int START,
      String keyNaviation, int step) {
    boolean isLeft = step < 0;
    int gelPause = 1500;

    logInfo(strings[31] +
    keyNaviation.toLowerCase() + strings[25] + trace
    + strings[8]);
    appWindow.openDocument(trace);
    selectTraceAt(trace, START);
    int secondPosn = START + step;
    verifyFocusAfterMove(keyNaviation, gelPause, secondPosn, trace);
  appWindow.pressKey(keyNaviation, 1, gelPause);
    int thirdPosn = secondPosn + step;
    int emptyStart = Math.min(thirdPosn, thirdPosn - step);
    int emptyEnd = Math.max(thirdPosn, thirdPosn - step);
    appWindow.checkRange(strings[9], trace, emptyStart,
        emptyEnd);
    appWindow.checkPosition(strings[22], trace, thirdPosn);
    appWindow.closeDocument();
    appWindow.openDocument(trace);
    appWindow.checkRange(strings[20], trace, emptyStart,
        emptyEnd);
    appWindow.checkPosition(strings[2], trace, thirdPosn);
    appWindow.closeDocument();
    logInfo(strings[29] + keyNaviation.toLowerCase()
        + strings[25] + trace + "");
  }

  private void verifyFocusAfterMove(String keyNaviation,
      int gelPause, int secondPosn, String trace) {
    AbstractDataPanel frame = appWindow.getActivePanel();
    Component focusBefore = frame.findFrame()
        .getFocusOwner();
    appWindow.pressKey(keyNaviation, 0, gelPause);
    appWindow.checkRange(strings[16], trace, secondPosn,
        secondPosn);
    appWindow.checkPosition(strings[40], trace, secondPosn);

    Component focusAfter = frame.findFrame().getFocusOwner();
    appWindow.releasePanel(frame);
    Assert.assertEquals(strings[30], focusBefore, focusAfter);
  }

  public void testAutoSelectTracesAndConsensusNavigation() {
    reportError(strings[26]);
    ViewSettingsState origState = saveViewState();

    try {
      appWindow.openDocument(strings[39]);
      int start = 157;
      selectTraceAt(strings[39], start);
      AbstractDataPanel frame = appWindow.getActivePanel();
      appWindow.autoSelectTraces();
      appWindow.activatePanel(frame);
      start = 205;
      selectTraceAt(strings[39], start);

      verifyFocusAfterMove(strings[0], 1500, start + 1, 
          strings[39]);
      verifyFocusAfterMove(strings[0], 1500, start + 2, 
          strings[39]);
    } finally {
      restoreViewState(origState);
    }
  }
  
  public void testBouncingWithAutoAddTraces() {
    reportError(strings[24]);
    ViewSettingsState origState = saveViewState();

    try {
      appWindow.openDocument(strings[39]);
      int start = 0;
      selectTraceAt(strings[39], start);
      appWindow.autoSelectTraces();
      appWindow.pressKey(strings[0], 0, 1500);
      verifyFocusAfterMove(strings[0], 1500, 2, 
              strings[28]);

    } finally {
      restoreViewState(origState);
    }
  }

  private void selectTraceAt(String traceName,
      int startPosn) {
    appWindow.selectTrace(traceName);
    appWindow.moveCursorTo(startPosn);
    appWindow.checkRange(strings[19], traceName, startPosn,
            startPosn);
    appWindow.checkPosition(strings[32], traceName, startPosn);
  }

  private ViewSettingsState saveViewState() {
    ConfigSettings settings = appWindow.getSettings();
    ViewSettingsState origState = new ViewSettingsState(this);
    origState.autoAddTraces = settings.isAutoAddTraces();
    origState.maxTraces = settings.getMaxTraces();
    settings.setAutoAddTraces(true);
    settings.setMaxTraces(3);
    return origState;
  }
  
  private void restoreViewState(ViewSettingsState state) {
    ConfigSettings settings = appWindow.getSettings();

    settings.setAutoAddTraces(state.autoAddTraces);
    settings.setMaxTraces(state.maxTraces);
  }

  private final String sectionName;

  private final String traceName1;
  private final String traceName2;
  private final String traceName3;
  private final String labelName;

  private static int pixelStep;

  private AppDriver appWindow;

  public NavigationKeysTest() {
    sectionName = strings[11];
    traceName1 = strings[0];
    traceName2 = strings[23];
    traceName3 = strings[12];
    labelName = strings[1];
  }
  
  @Override
protected void tearDown() throws Exception {
    appWindow.shutdown();
  }

  private static final String[] strings;

  // Decodes the string table from its encoded chunks.
  static {
    String[] decoded = new String[43];
    int count = 0;
    String encoded = "";
    int length = ""
            .length();
    char chunkLength = '\u0005';
    int pos = -1;
    if (length > 0) outer: while (true) {
      int key = 104;
      pos++;
      String chunk = encoded.substring(pos, pos + chunkLength);
      int stage = -1;
      while (true) {
        String value = decodeChars(key, toChars(chunk));
        switch (stage) {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < length) {
              chunkLength = encoded.charAt(pos);
              break;
            }
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < length) {
              chunkLength = encoded.charAt(pos);
              continue outer;
            }
            encoded = "";
            length = ""
                    .length();
            chunkLength = '\u0014';
            pos = -1;
            break;
        }
        key = 37;
        pos++;
        chunk = encoded.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
    strings = decoded;
  }

  private static char[] toChars(String input) {
    char[] chars = input.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x3d;
    }
    return chars;
  }
  
  // XORs each char with the running key and a position-dependent mask.
  private static String decodeChars(int runningKey, char[] decodeChars) {
	int length=decodeChars.length;
	char[] chars=decodeChars;
	int key=runningKey;
	int index=0; 
	do {
		if (length>index) {
		
				int mask;
				switch (index%7) {
				case 0:mask=29;break;
				case 1:mask=14;break;
				case 2:mask=86;break ;
				case 3:mask=98;break ;
				case 4:mask=118;break ;
				case 5:mask=28;break ;
				default:
					mask=61;
				}
				mask =mask^key^chars[index];
				chars[index] = (char) mask;
			} else {
				return (new String(chars)).intern();
			}
		index++;
		} while(true);
  }
}
