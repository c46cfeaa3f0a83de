/*
 * Singleton action that asks the user for a source from the source manager, then for a file, and
 * loads that file on an AlignThread. The chosen source waits in selection until showDialog passes
 * it to a FilePicker and clears it, so a selection applies to one dialog only. loadFiles runs the
 * thread either asynchronously or on the caller's thread.
 */
package seq;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;

import seq.app.AlignIRApp;

/**
 * Action to open an alignment file for viewing.
 * @see AlignIRApp
 */
public class FileOpenAction extends OpenFilesAction {

  /**
   * Created once in the static block and returned by getInstance3; the constructor is private, so
   * no other instance is made.
   */
  private static FileOpenAction 
    instance3;
  
  /**
   * Set by performAction and consumed, then reset to null, by showDialog.
   */
  Filter 
    selection;

  /**
   * Decoded once at class load with this class's own prepareKey and decodeString.
   */
  private static final String 
    openDialogTitle = decodeString(66,prepareKey(""));

  static {
    instance3 = new FileOpenAction();
  }

  private FileOpenAction() {
    super(ActionIds.OPEN);
  }

  /**
   * Display a dialog box to select and open a file.
   */
  @Override
  protected void performAction(ActionEvent e) {
    try {
      Vector v = AlignIRApp.getSourceManager().getSources();
      SourceChoiceDlg d1 = new SourceChoiceDlg(
          AlignIRApp.getFrame(),v);
      d1.show();
      if ( d1.isAccepted() ) {
        return;
      }
      selection = d1.getSource();
      final int 
        mask = 9;
      File f = seq.commondialogs.FileChooser.openFile(
              AlignIRApp.getFrame(),openDialogTitle,mask,getDefaultPath());
      // A null file means the user chose nothing, so nothing is loaded.
      if ( f != null ) {
        try {
          setDirectory(f.getParent());
        }
        catch (Throwable xz) {
          //  the remembered directory is optional
        }
        loadFiles(f,true);
      }
    }
    catch ( Throwable ref ) {
          AlignIRApp.handleError(ref);
    }
  }

  /**
   * With asNewThread true the load runs in the background through start; otherwise run blocks the
   * caller until it finishes.
   */
  void loadFiles(File f,boolean asNewThread) {
    AlignThread thread = new AlignThread(this);
    File[] files = new File[] { f };
    thread.setFiles(files);
    if ( asNewThread ) {
      thread.start();
    }
    else {
      thread.run();
    }
  }

  @Override
  ItemList showDialog(JFrame parent,String[] leading,String[] secondary) {
    FilePicker af = null;
    af = new FilePicker(parent,secondary,leading);
    af.setSelection(selection);
    selection = null;
    try {
      return af.getResult();
    }
    finally {
      af.setSelection(null);
    }
  }

  /**
   * Return the only instance of the open files action.
   */
  public static FileOpenAction getInstance3() {
    return instance3;
  }

  /**
   * Only a single-char value gets the extra XOR with 0x36.
   */
  private static char[] prepareKey(String value) {
    char[] chars = value.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x36;
    }
    return chars;
  }

  /**
   * Uses the same scheme as the loader's decoder with different masks; key 66 at index 0 gives 66
   * ^ 45 = 111.
   */
  private static String decodeString(int key, char[] letters) {
    for (int index = 0; index < letters.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 45;
          break;
        case 1:
          mask = 93;
          break;
        case 2:
          mask = 105;
          break;
        case 3:
          mask = 66;
          break;
        case 4:
          mask = 33;
          break;
        case 5:
          mask = 121;
          break;
        default:
          mask = 54;
          break;
      }
      letters[index] = (char) (letters[index] ^ (key ^ mask));
    }
    return new String(letters).intern();
  }
}
