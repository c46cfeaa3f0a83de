/*
 * An AWT FileDialog used for picking a folder. Its mode is fixed when it is built: LOAD on
 * Windows, SAVE elsewhere. After construction setMode throws instead of changing it. getFile only
 * reports whether something was chosen, while getDirectory returns the chosen path. show sets a
 * system property on Windows while the dialog is visible.
 */
package seq.commondialogs;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.util.Properties;

import seq.utilities.Platform;

public class NativeFileDialog extends FileDialog {
  /**
   * Stays false while the superclass constructor runs, so the mode it sets still passes through
   * setMode; once the constructor ends, every setMode call throws.
   */
  private boolean initialized=false;
  private final static String[] strings;

  static {
    // the string table is kept encoded and decoded once when the class loads
    String[] decoded=new String[3];
    int count=0;
    String packed="";
    int packedLength="".length();
    int chunkLength='"';
    int pos=-1;
    if (packedLength > 0) while (true) {
      pos++;
      decoded[count++]=decode(94,toChars(packed.substring(pos,pos+chunkLength)));
      pos+=chunkLength;
      if (pos>=packedLength) {
        break;
      }
      chunkLength=packed.charAt(pos);
    }
    strings=decoded;
  }

  public NativeFileDialog(Frame parent, String title) {
    super(parent,title,(Platform.isWindows()?LOAD:SAVE));
    if (!Platform.isWindows()) {
      // Outside Windows the dialog starts with an empty file name.
      setFile("");
    }
    initialized=true;
  }

  @Override
  public String getFile() {
    // Hides the real file name: gives an empty string when the dialog has a selection and null
    // when it was cancelled, so callers can use it only as a cancel test.
    return (super.getFile()!=null)?"":null;
  }

  @Override
  public String getDirectory() {
    String folder=super.getDirectory();
    // On Windows with a selection, the directory and the selected entry are joined, e.g. directory
    // /data and file proj give /data/proj; elsewhere the directory is returned unchanged.
    if (folder!=null && Platform.isWindows() && (super.getFile()!=null)) {
      folder=new File(folder,super.getFile()).getPath();
    }
    return folder;
  }

  @Override
  public void setMode(int dummy) {
    if (initialized) {
      // The Error message comes from the decoded string table.
      throw new Error(strings[2]);
    }
    super.setMode(dummy);
  }

  @Override
  public void show() {
    // on Windows a system property is set while the dialog is shown and restored afterwards
    final String propKey=strings[0];
    final String tempValue=strings[1];
    String sysProp=null;
    Object priorValue=null;
    int[] keys=ShortcutDialog.getSharedState();
    Properties props=System.getProperties();

    // The earlier value is saved before it is overwritten so that it can be restored after the
    // dialog closes.
    if (Platform.isWindows()) {
      sysProp=propKey;
      priorValue=props.get(sysProp);
      props.put(sysProp,tempValue);
    }

    super.show();

    // After the dialog closes, the property is removed when it had no earlier value; otherwise the
    // saved value is put back.
    if (sysProp!=null) {
      if (priorValue==null) {
        props.remove(sysProp);
        if (keys!=null) {
          return;
        }
      }
      props.put(sysProp,priorValue);
    }
  }

  private static char[] toChars(String packed) {
    char[] chars=packed.toCharArray();
    if (chars.length<2) {
      chars[0]^=0x32;
    }
    return chars;
  }

  private static String decode(int key,char[] chars) {
    for (int i=0;i<chars.length;i++) {
      int mask;
      switch (i%7) {
        case 0:
          mask=61;
          break;
        case 1:
          mask=69;
          break;
        case 2:
          mask=106;
          break;
        case 3:
          mask=120;
          break;
        case 4:
          mask=92;
          break;
        case 5:
          mask=60;
          break;
        default:
          mask=50;
          break;
      }
      chars[i]=(char)(chars[i]^(key^mask));
    }
    return new String(chars).intern();
  }
}
