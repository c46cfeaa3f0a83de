package seq;

import java.awt.event.ActionEvent;
import java.io.File;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.SelectionDialog;
import seq.utilities.FileUtils;

/**
 * A kind of action which supports running a file job
 */
public class FileAction extends BaseAction implements Comparable {
  /**
   * Path of the file we will be working with
   */
  String sourcePath;
  /**
   * Path of the task output
   */
  String outputPath;
  /**
   * Task settings read from the files
   */
  TaskContext document;
  /**
   * true iff there was a problem reading the task
   */
  private boolean loadFailed;
  /**
   * note describing load failure
   */
  private String statusNote = "";

  /**
   * Construct an action from a source file and a task output file.
   * 
   * @param label
   *            label to display in the action
   * @param sourcePath
   *            file we will be working with
   * @param outputPath
   *            task output file
   */
  public FileAction(String label, File sourcePath, File outputPath) {
    super(label);

    DocumentParser parser = new DocumentParser();
    String sourceName = FileUtils.baseName(sourcePath.getName());

    try {
      document = parser.parse(sourcePath, outputPath);

      String label2 = document.getLabel();

      if (label2 != null && label2.trim().length() > 1) {
        sourceName = label2;
      }

      sourceName = withExtension(sourceName);

      loadFailed = false;
    } catch (Exception e) {
      loadFailed = true;

      reportLoadError(e, sourcePath, parser.describeProblems());
    }

    putValue(strings[3], sourceName);
  }

  /**
   * Ensure a file path has the expected extension
   * 
   * @param path
   *            file path
   * @return path with extension
   */
  String withExtension(String path) {
    if (path == null)
      return null;
    path = path.trim();

    if (!path.endsWith(strings[11])) {
      if (path.endsWith(strings[6])) {
        path += "";
      } else if (path.endsWith("")) {
        path += strings[6];
      } else {
        path += strings[11];
      }
    }

    return path;
  }

  /**
   * Build the load failure note
   */
  private void reportLoadError(Exception e, File sourcePath2, String message2) {
    if (message2 != null && message2.length() > 0) {
      statusNote = message2;
    } else {
      // there's an exception, but no problem description
      Application.logError(e, strings[8] + sourcePath2.getAbsolutePath(), null);
      statusNote = strings[12];
    }

    statusNote += strings[4] + sourcePath2.getName() + strings[7];
  }

  /**
   * Constructor
   */
  protected FileAction(String label) {
    super(label);
  }

  /**
   * Override to run this action
   * 
   * @param evt
   *            action event
   */
  @Override
  protected void performAction(ActionEvent evt) {
    try {
      checkSelection();

      if (loadFailed) {
        showStatus();
      } else {
        chooseInputFile();
        checkFileExists();

        SelectionDialog dialog = new SelectionDialog(AlignIRApp.getFrame(), document);

        dialog.setVisible(true);

        if (dialog.isAccepted()) {
          launchTask();
        }
      }
    } catch (CodedException e) {
      Application.handleUserError(e);
    } catch (StatusException e) {
      // do nothing
    } catch (Throwable t) {
      Application.handleException(t);
    }
  }

  /**
   * Launch the task.
   */
  void launchTask() {
    new BaseTask(document, sourcePath, outputPath).start();
  }

  /**
   * Show the current status.
   */
  private void showStatus() {
    String filename = (String) getValue(strings[3]);

    if (filename == null || filename.trim().length() < 2) {
      filename = strings[2];
    } else {
      filename = FileUtils.getFileName(sourcePath) + strings[5] + filename;
    }

    Application.getStatusMessageInterface().showMessage(filename + strings[9] + statusNote,
            strings[0] + outputPath, 4);
  }

  /**
   * Ensure the input file exists.
   */
  void checkFileExists() throws StatusException {
    File f = new File(document.getInputPath());

    if (!f.exists()) {
      Application.getStatusMessageInterface().showMessage(strings[1] + document.getInputPath() + strings[10],
              strings[0] + outputPath, 4);
      throw new StatusException();
    }
  }

  /**
   * Get keyboard mask
   */
  @Override
  protected int getKeyMask() {
    return isRestricted() ? -397 : 1;
  }

  /**
   * Compare this action against another.
   */
  @Override
  public int compareTo(Object x) {
    FileAction t = (FileAction) x;

    return ((String) getValue(strings[3])).compareToIgnoreCase((String) t.getValue(strings[3]));
  }

  /**
   * @param sourcePath
   *            Change the sourcePath to the specified value.
   */
  public void setSourcePath(String sourcePath) {
    this.sourcePath = sourcePath;
  }

  /**
   * @param outputPath
   *            Change the outputPath to the specified value.
   */
  public void setOutputPath(String outputPath) {
    this.outputPath = outputPath;
  }

  /**
   * @return Returns the sourcePath.
   */
  public String getSourcePath() {
    return sourcePath;
  }

  /**
   * @return Returns the outputPath.
   */
  public String getOutputPath() {
    return outputPath;
  }

  private static final int NUM_STRINGS = 13;
  private static final String[] strings;

  static {
    String[] decoded = new String[NUM_STRINGS];
    int count = unpack("", '\u0007', 9, decoded, 0);
    unpack("", '\u0003', 102, decoded, count);
    strings = decoded;
  }

  /**
   * Decode the length-prefixed entries of a packed string into the array,
   * starting at the given index. Returns the index after the last entry.
   */
  private static int unpack(String packed, char firstLength, int key, String[] into, int count) {
    int pos = 0;
    int length = firstLength;

    if (packed.length() > 0) while (true) {
      into[count++] = decode(key, toChars(packed.substring(pos, pos + length)));
      pos += length;

      if (pos >= packed.length()) {
        return count;
      }
      length = packed.charAt(pos);
      pos++;
    }
    return count;
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x74;
    }
    return chars;
  }

  /**
   * Decode a string for the given key
   */
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 9;
          break;
        case 1:
          mask = 23;
          break;
        case 2:
          mask = 121;
          break;
        case 3:
          mask = 106;
          break;
        case 4:
          mask = 121;
          break;
        case 5:
          mask = 123;
          break;
        default:
          mask = 116;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
