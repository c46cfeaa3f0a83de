/*
 * Background thread that waits for the shared ApplyAlignmentAction to stop running, then saves the
 * alignment of its AlignmentAction3 if that action has finished. Debug-log alignments go through a
 * save-as dialog first, and others are reopened from a temporary file. Both paths set
 * frame.running and schedule a RefreshTask2. The busy state is 10 during the work and 0 at the
 * end.
 */
package seq;

import java.io.File;
import java.io.IOException;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.FileUtils;
import seq.utilities.WindowUtils;

class AutoSaveThread extends Thread {

  final AlignmentAction3 frame;

  private static final String[] strings;



  /**
   * The thread is named by the first decoded string.
   */
  AutoSaveThread(AlignmentAction3 frame) {
    super(strings[0]);
    this.frame = frame;
  }

  @Override
  public void run() {
    final int flag = AbstractExportAction.getCheckFlag();
    final ApplyAlignmentAction action = ApplyAlignmentAction.getInstance();

    // wait for apply if launched
    while (true) {
      // While the action is launched, each pass sleeps one second. With flag 0 the loop leaves
      // after one pause and skips busy state 10; otherwise it polls until the action stops.
      if (action.isLaunched()) {
        pauseFor(1000);
        if (flag == 0) break;
        if (flag != 0) continue;
      }
      Application.setBusyState(10);
      break;
    }

    // save
    if (action.isFinished()) {
      // A debug-log alignment gets the save-as dialog, plus a plain save only when flag is 0.
      if (frame.alignment.isDebugLog()) {
        saveAs();

        if (flag == 0) {
          save();
        }
      }
      else {
        save();
      }
    }

    Application.setBusyState(0);

    FileUtils.cleanup((File) null, 10);
  }

  /**
   * Displays a save-as file dialog and saves the file.
   */
  private void saveAs() {
    final FileSaveDialog chooser = new FileSaveDialog(frame.frame, frame.alignment);
    int mode = AbstractExportAction.getMode();

    chooser.show();

    if (chooser.isConfirmed()) {
      final String fileName = chooser.getFileName();
      final String path = chooser.getFullPath();

      final ItemTree prj = AlignIRApp.getProjectModel();
      prj.closeFile();
      prj.openAndShow(fileName, path, false);

      AlignmentAction3.openFile(path);
      scheduleUpdate();

      frame.running = true;

      // running stays true only when the dialog is confirmed and mode is 0; a cancel, or a confirm
      // under any other mode, ends with false.
      if (mode == 0) {
        return;
      }
    }

    frame.running = false;
  }

  /**
   * Saves a file using the new temporary alignment.
   */
  private void save() {
    final String name = frame.getTitle();

    try {
      final String filePath = FileUtils.tempFile().getPath();
      // The temporary file's contents, not its path, are opened in the project model under the
      // window title.
      final String tempAlignment = FileUtils.readFile(filePath);
      final ItemTree model = AlignIRApp.getProjectModel();
      model.closeFile();
      model.openAndShow(name, tempAlignment, true);
      model.reset();

      final ConfigSettings settings = Application.getSequenceDoc();

      if (settings.getBooleanWithDefault(strings[1], false)) {
        Application.printLine(strings[3]);
      }

      scheduleUpdate();

      frame.running = true;
    } catch (IOException e) {
      final String msg = strings[4];
      Application.getStatusMessageInterface().showMessage(msg, 3);
      Application.printLine(e.getMessage() + strings[2]);

      // save as instead
      saveAs();
    }
  }

  /**
   * Schedules an alignment window update.
   */
  private void scheduleUpdate() {
    WindowUtils.schedule(new RefreshTask2(this));
  }

  /**
   * Pauses for the specified number of milliseconds.
   * @param millis number time to pause in milliseconds
   */
  private void pauseFor(int millis) {
    // An interrupt is ignored, so the wait loop keeps polling.
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
    }
  }

  private static char[] decodeChars(String param) {
    char[] result = param.toCharArray();
    if (result.length < 2)
      result[0] ^= 0x42;
    return result;
  }
  private static String decodeString(int i, char[] a) {
    char[] result = a;
    int len = result.length;
    for (int j = 0; j < len; j++) {
      int c = result[j];
      int x;
      switch (j % 7) {
      case 0: x = 9; break;
      case 1: x = 93; break;
      case 2: x = 15; break;
      case 3: x = 15; break;
      case 4: x = 85; break;
      case 5: x = 59; break;
      default: x = 66; break;
      };
      // Each char is XORed with a seven-step cycling value combined with i; at position 4 with key
      // 45 the mask is 85 ^ 45 = 120.
      result[j] = (char)(c ^ (x ^ i));
    }
    return new String(result).intern();
  }

  static {
    // The packed data holds length-prefixed segments: the first length is a preset constant, and
    // each later one is the char just before its segment. The first group is decoded with key 45;
    // when it runs out, the loop moves to the second group with key 25.
    final String[] split = new String[5];
    int count = 0;
    String data = "";
    int length = "".length();
    char partLength = '\u0010';
    int pos = -1;

    // two packed groups, decoded with different keys
    if (length > 0) outer:
    while (true) {
      int key = 45;
      pos++;
      String part = data.substring(pos, pos + partLength);
      int stage = -1;
      while (true) {
        final String s = decodeString(key, decodeChars(part));
        switch (stage) {
        case 0:
          split[count++] = s;
          if ((pos += partLength) < length) {
            partLength = data.charAt(pos);
            break;
          }
          break outer;
        default:
          split[count++] = s;
          if ((pos += partLength) < length) {
            partLength = data.charAt(pos);
            continue outer;
          }
          data = "";
          length = "".length();
          partLength = '\u0013';
          pos = -1;
          break;
        }
        key = 25;
        pos++;
        part = data.substring(pos, pos + partLength);
        stage = 0;
      }
    }
    strings = split;
  }
}
