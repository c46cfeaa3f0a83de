package seq;

import java.awt.Window;
import java.io.File;

import junit.framework.Assert;
import seq.app.AppDriver;
import seq.commondialogs.ShortcutDialog;

public class DuplicationTest extends BaseTestCase {

  private AppDriver editor;

  protected void setUp() {
    logOncePerClass(strings[6]);

    editor = (AppDriver)AppDriver.getInstance();
    editor.openProject(strings[25]);
  }

  protected void tearDown() {
    editor.closeAll();
  }

  public void testDuplicateSffSample() {

    reportError(strings[15]);
    editor.closeAll();
    editor.newProject();

    editor.importReads(new String[] {}, TestPaths.getSffFiles());
    editor.assertSampleCount(4);
    editor.selectSample(strings[5]);
    editor.duplicateSelection(false);
    editor.assertSampleCount(5);

    String projectDir = TestPaths.getTempDir() + strings[24] + File.separator;
    String projectName = strings[24] + FileNames.getDefaultExtension();
    try {
      editor.saveProjectAs(projectDir, projectName, null, null, null);
    } finally {
      editor.closeAll();
      editor.pause(1000);
      editor.deleteDirectory(projectDir);
    }
  }

  public void testDuplicateSamplesWithSpacesInName() {

    reportError(strings[20]);
    editor.renameSample(strings[16], strings[28]);
    editor.assertSampleCount(0);
    editor.selectSample(strings[28]);
    editor.duplicateSelection(false);
    editor.assertSampleCount(1);

    String projectDir = TestPaths.getTempDir() + strings[14] + File.separator;
    String projectName = strings[14] + FileNames.getDefaultExtension();
    try {
      editor.saveProjectAs(projectDir, projectName, null, null, null);
    } finally {
      editor.closeAll();
      editor.pause(1000);
      editor.deleteDirectory(projectDir);
    }
  }

  public void testDuplicatedSamplesAddedProperly() {

    reportError(strings[4]);
    editor.selectNode(strings[0]);
    editor.expandAll();
    editor.assertRowCount(21);
    editor.assertSampleCount(4);
    editor.selectSample(strings[16]);
    editor.duplicateSelection(false);
    editor.assertRowCount(22);
    editor.assertSampleCount(5);
    String sampleName = editor.findSampleName(strings[11]);
    Assert.assertEquals(strings[31], strings[11], sampleName);
  }

  public void testSavingProjectAfterDuplication() {

    reportError(strings[2]);
    String projectName = strings[1] + FileNames.getDefaultExtension();
    try {
      editor.saveProjectTo(TestPaths.getTempDir() + strings[1], projectName);
      editor.selectNode(strings[0]);
      editor.expandAll();
      editor.selectSample(strings[16]);
      editor.duplicateSelection(false);
      editor.saveProject();
      editor.closeProject();
      editor.assertRowCount(2);
      editor.reopenProject(TestPaths.getProjectFile(strings[1]));
      editor.assertRowCount(22);
    } finally {
      editor.closeAll();
      editor.deleteDirectory(TestPaths.getTempDir() + strings[1]);
    }
  }

  public void testDiscardingChangesAfterDuplication() {

    reportError(strings[12]);
    editor.selectNode(strings[0]);
    editor.expandAll();
    editor.selectSample(strings[16]);
    editor.duplicateSelection(false);
    editor.closeAll();
    editor.assertRowCount(2);
    editor.openProject(strings[25]);
    editor.assertRowCount(22);
  }

  public void testSampleResetAfterDuplication() {

    reportError(strings[29]);
    editor.selectSample(strings[18]);
    editor.duplicateSelection(false);
    Sequence sequence = editor.getSequence(sampleName);
    Assert.assertEquals(strings[17], 0, sequence
        .getClipStart());
    Assert.assertEquals(strings[27], sequence.getLength() - 1, sequence
        .getClipEnd());
  }

  public void testDuplicatePseudoContigContents() {
    reportError(strings[7]);

    String parentContigName = strings[32];
    editor.selectNode(strings[0]);
    editor.expandAll();
    editor.createContig(parentContigName);
    editor.addSelectionToContig();
    editor.openContig(parentContigName);
    editor.assertSampleCount(0);

    editor.selectNode(parentContigName);
    editor.duplicateSelection(false);
    editor.assertSampleCount(4);
  }

  public void testDuplicateConsensus() {
    reportError(strings[8]);
    duplicateAndCheck(strings[0]);
  }

  public void testDuplicateParentContig() {
    reportError(strings[13]);
    duplicateAndCheck(strings[23]);
  }

  public void testDuplicateChildContig() {
    reportError(strings[3]);
    duplicateAndCheck(strings[19]);
  }

  private void duplicateAndCheck(String sampleName) {
    editor.selectNode(sampleName);
    editor.duplicateSelection(true);
    Window dialog = editor.findWindow(
        ShortcutDialog.class);
    editor.clickButton(dialog, strings[22]);
    editor.pause(500);
    editor.assertSampleCount(1);

    Sequence duplicate = editor.getSequence(sampleName + "" + strings[30]);
    Sequence2 original = (Sequence2)editor.getSequence(sampleName);
    Assert.assertEquals(strings[9], original.getBases(), duplicate
        .getBases());
  }

  private static final String[] strings;
  private static final String sampleName;

  // Decodes the string table in two passes of length-prefixed segments.
  static {
    String[] decoded = new String[33];
    int decodedIndex = 0;
    String data = "";
    int limit = "".length();
    char width = '\u0007';
    int offset = -1;
    if (limit > 0) outer:
    while (true) {
      int key = 34;
      offset++;
      String part = data.substring(offset, offset + width);
      int state = -1;
      while (true) {
        String s = decode(key, toKeyChars(part));
        switch (state) {
          case 0:
            decoded[decodedIndex++] = s;
            if ((offset += width) < limit) {
              width = data.charAt(offset);
              break;
            }
            break outer;
          default:
            decoded[decodedIndex++] = s;
            if ((offset += width) < limit) {
              width = data.charAt(offset);
              continue outer;
            }
            data = "";
            limit = "".length();
            width = '#';
            offset = -1;
            break;
        }
        key = 14;
        offset++;
        part = data.substring(offset, offset + width);
        state = 0;
      }
    }
    strings = decoded;
    sampleName = "".equals("") ? strings[10] : strings[26];
  }

  private static char[] toKeyChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x30;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 112;
          break;
        case 1:
          mask = 85;
          break;
        case 2:
          mask = 115;
          break;
        case 3:
          mask = 36;
          break;
        case 4:
          mask = 69;
          break;
        case 5:
          mask = 33;
          break;
        default:
          mask = 48;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
