package seq;

import seq.app.AppDriver;

/**
 * Tests that objects in the trash are properly removed.
 */
public class TrashRemovalTest extends BaseTestCase {

    private AppDriver project;

    protected void setUp() {
        logOncePerClass(strings[11]);
        project = (AppDriver) AppDriver.open();
        project.loadProject(strings[3]);
    }

    protected void tearDown() {
        project.restore();
    }

  /**
   * Removes a contig and checks the state after selecting it again.
   */
  public void testRemoveContigFromTrash() {
      reportError(strings[15]);
     project.selectItem(strings[12]);
     project.removeSelected();
     project.selectItem(strings[12]);
     project.checkState();
  }

  /**
   * Tests that a contig of contigs can be removed from the trash.
   */
  public void testRemoveContigOfContigsFromTrash() {
    reportError(strings[2]);

    project.selectItem(strings[14]);
    project.removeSelected();
    project.selectItem(strings[14]);
    project.checkState();

    // repeat with both target folders
    project.restore();
    removeAndVerify(strings[3], strings[14], strings[1]);

    project.restore();
    removeAndVerify(strings[3], strings[14], strings[0]);
  }

  /**
   * Removes 'removePath' and moves it to 'dirPath', checks the state,
   * then reloads the project, removes again and moves 'dirPath' to
   * 'removePath' and checks the state once more.
   */
  private void removeAndVerify(String projPath, String removePath, String dirPath) {
    project.loadProject(projPath);
    project.selectItem(removePath);
    project.removeSelected();
    project.selectFolder(removePath);
    project.moveTo(dirPath);
    project.checkState();

    project.restore();
    project.loadProject(projPath);
    project.selectItem(removePath);
    project.removeSelected();
    project.selectFolder(dirPath);
    project.moveTo(removePath);
    project.checkState();
  }

  /**
  * Removes two items from the trash.
  */
  public void testRemove2ItemsFromTrash() {
      reportError(strings[7]);
    String importPath = strings[13];
    String sniffPath = strings[4];
    String trashPath = strings[0];
    removeAndVerify(importPath, sniffPath, trashPath);
  }

  /*
  * Empties the trash, removes the selection and checks the remaining elements.
  */
  public void testProperRemovalFromProjectAndIDManager() {
    reportError(strings[8]);

    String dirPath = strings[12];
    String elemPath = strings[10];

    // Select the directory and empty it
    project.selectItem(dirPath);
    project.emptyTrash();
    project.clearSelection(new String[] {});
    project.removeSelected();

    project.choose(21);
    project.setLevel(2);
    project.choose(elemPath);
    project.checkState();

    project.choose(20);
    project.setLevel(1);
  }

  /** Removes some sequences and saves the project as a new file, then
      reopens it. */
  public void testSaveAndReopenAfterRemovingSamples() {
    reportError(strings[5]);
    String newName = strings[6];
    String fullName = newName + FileNames.getDefaultExtension();

    try {
      project.saveAs(TestPaths.getBaseDir()+newName, fullName);

      // Select the directory and empty it
      project.selectItem(strings[12]);
      project.emptyTrash();
      project.clearSelection(new String[] {});
      project.removeSelected();
      project.choose(strings[10]);
      project.checkState();
      project.save();
      project.refreshView();
      project.choose(2);
      project.reopen(TestPaths.resolve(newName));
      
      project.choose(20);

    } finally {
      project.restore();
      project.deleteProject(TestPaths.getBaseDir()+newName);
    }
  }

  /** Removes some sequences, restores and reloads the project. */
  public void testDiscardChangesAfterRemove() {
    reportError(strings[5]);

    // Select the directory and empty it
    project.selectItem(strings[12]);
    project.emptyTrash();
    project.clearSelection(new String[] {});
    project.removeSelected();
    project.choose(strings[10]);
    project.checkState();
    project.restore();
    project.choose(2);
    project.loadProject(strings[3]);
    project.choose(22);

  }

  // one-character entries carry an extra XOR mask
private static char[] decodeChars(String str) {
    final char[] array = str.toCharArray();
    switch (array.length) {
      case 0:
      case 1: array[0] ^= 20;
      default : return array;
    }
  }

  // XOR-decodes with the key and a mask that depends on the position
  private static String decodeString(final int key, final char[] array) {
    for (int i = 0; array.length > i; i++) {
      switch(i % 7) {
        case 0: array[i] ^= key ^ 9; break;
        case 1: array[i] ^= key ^ 28; break;
        case 2: array[i] ^= key ^ 118; break;
        case 3: array[i] ^= key ^ 77; break;
        case 4: array[i] ^= key ^ 43; break;
        case 5: array[i] ^= key ^ 82; break;
        default: array[i] ^= key ^ 20; break;
      }
    }
    return new String(array).intern();
  }

  private static final String[] strings;

  static {
    String[] decoded = new String[16];
    int si = 0;
    String s = "";
    int sl = s.length();
    int sc = 6;
    int i = -1;
    // the table is stored in two parts with different keys
    if (sl > 0) outer: while (true) {
      int sk = 66;
      i++;
      String part = s.substring(i, i + sc);
      int phase = -1;
      while (true) {
        String value = decodeString(sk, decodeChars(part));
        switch (phase) {
          case 0:
            decoded[si++] = value;
            if ((i += sc) < sl) {
              sc = s.charAt(i);
              break;
            }
            break outer;
          default:
            decoded[si++] = value;
            if ((i += sc) < sl) {
              sc = s.charAt(i);
              continue outer;
            }
            s = "";
            sl = s.length();
            sc = 7;
            i = -1;
            break;
        }
        sk = 120;
        i++;
        part = s.substring(i, i + sc);
        phase = 0;
      }
    }
    strings = decoded;
  }

}
