package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.FileSelectionDialog;
import seq.commondialogs.WarningDlg;
import seq.utilities.AppException;
import seq.utilities.Platform;

/**
 * An action which creates and runs new <code>AlignTask5</code> objects.
 */
public class AlignIRAction extends BaseAction {
  private AlignSettings selection;
  private static AlignIRAction instance;
  private boolean dialogOpen = false;
  
  /**
   * Constructor 
   */
  private AlignIRAction() {
    super(ActionIds.ALIGN_IR); 
  }
  
  /**
   * Override to run this action
   * @param evt action event
   */
  @Override
  protected void performAction(ActionEvent evt) {
    try {
      checkSelection();

      chooseSettings();  // may throw status exception

      chooseInputFile();

      AlignTask5 task = new AlignTask5(selection);

      runTask(task);

      if (evt != null) {
        task.start();
      } else {
        task.run();
      }
    } catch (AppException | StatusException e) {
      // do nothing
    } catch (CodedException ce) {
      Application.handleUserError(ce);
    } catch (Throwable t) {
      Application.handleException(t);
    } finally {
      selection = null;
      Application.setBusyState(0);
    }
  }

  /**
   * Pass the active sequence to the task when the settings ask for it.
   */
  private void runTask(AlignTask5 task) {
    if (selection.useActiveSequence()) {
      Sequence2 active = findActiveSequence();

      if (active != null) {
        if (active.isReady()) {
          task.setSequence(active);
        }
      }
    }
  }

  /**
   * Stop when nothing is selected: the active sequence is looked up among the selected items.
   */
  @Override
  protected void checkSelection() throws StatusException {
    super.checkSelection();
    Project2 project = AlignIRApp.getActiveProject();
    if (project == null || project.getSelectionCount() == 0) {
      throw new StatusException();
    }
  }

  /**
   * Locate the sequence shared by all selected items, or null if they differ.
   */
  private Sequence2 findActiveSequence() {
    Sequence2 active = null;

    Project2 project = AlignIRApp.getActiveProject();
    
    if (project != null) {
      ItemList list = project.getSelectedItems();

      active = list.get(0).getSequence();

      for (int i = 1; i < list.size(); i ++) {
        Sequence2 sel = list.get(i).getSequence();

        if (sel != active) {
          return null;
        }
      }
    }
    
    return active;
  }

  /**
   * Show the settings dialog.
   */
  private void chooseSettings() throws StatusException {
    if (Platform.isPrimarySpecialDescriptor()) {
      showWarning();
      throw new StatusException(strings[2]);
    }

    if (dialogOpen) {
      Application.printLine(strings[1]);
      throw new StatusException();
    }

    FileSelectionDialog dialog = new FileSelectionDialog(AlignIRApp.getFrame());

    Application.setShowingDialog(true);
    
    try {
      dialogOpen = true;
      dialog.show();
    } finally {
      dialogOpen = false;
      Application.setShowingDialog(false);
    }
    if (dialog.isConfirmed()) {

      selection = dialog.getSettings();

    } else {
      throw new StatusException();
    }
  }

  /**
   * Display a warning.
   */
  private void showWarning() {
    final String title = strings[3];
    final String message = strings[0];
    new WarningDlg(AlignIRApp.getFrame(), title, message, 0, false);
    
  }
  
  /**
   * Get keyboard mask
   */
  @Override
  protected int getKeyMask() {
    return 1;
  }

  /**
   * Get the singleton instance of this action
   * @return the singleton instance
   */
  public static AlignIRAction getInstance() {
    return instance;
  }

  private static final int NUM_STRINGS = 4;
  private static final String[] strings;

  static {
    String[] decoded = new String[NUM_STRINGS];
    int count = unpack("", 'r', 13, decoded, 0);
    unpack("", '%', 67, decoded, count);
    strings = decoded;
    instance = new AlignIRAction();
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
      pos ++;
    }
    return count;
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x1c;
    }
    return chars;
  }

  /**
   * Decode a string for the given key
   */
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i ++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 107;
          break;
        case 1:
          mask = 39;
          break;
        case 2:
          mask = 14;
          break;
        case 3:
          mask = 112;
          break;
        case 4:
          mask = 63;
          break;
        case 5:
          mask = 72;
          break;
        default:
          mask = 28;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
