package seq.commondialogs;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

import seq.app.AlignIRApp;
import seq.utilities.EditableValue;
import seq.utilities.FileUtils;
import seq.utilities.TextInputPanel;
import seq.utilities.ValidationException;

public class FileListPanel extends JPanel implements EditableValue {

  boolean validateOnSubmit = false;
  boolean allowMultiple = false;
  private String title;
  boolean standalone = false;
  boolean syncEnabled = false;

  private Vector<FileRowPanel> rows = new Vector<>();
  private GridBagConstraints layoutConstraints;

  public FileListPanel(
      String title,
      boolean validateOnSubmit,
      boolean allowMultiple,
      List<File> load,
      boolean syncEnabled,
      boolean init) {
    this(title, validateOnSubmit, allowMultiple);
    this.syncEnabled = syncEnabled;
    populate(validateOnSubmit, allowMultiple, load, init);
  }

  void initRows(
      boolean validateOnSubmit, boolean allowMultiple, List<File> load) {
    populate(validateOnSubmit, allowMultiple, load, false);
  }

  void populate(
      boolean validateOnSubmit,
      boolean allowMultiple,
      List<File> load,
      boolean disable) {
    // Add rows for each file
    int numRowsToDisplay = load == null ? 0 : load.size();
    addRows(validateOnSubmit, allowMultiple, numRowsToDisplay);
    if (load != null) {
      for (int i = 0; i < load.size(); i++) {
        if (i >= rows.size()) {
        	addRows(validateOnSubmit, allowMultiple, numRowsToDisplay);
        }
        FileRowPanel row = rows.elementAt(i);
        row.setFile(load.get(i));
      }
    }
    // Don't require files
    if (disable) {
      for (FileRowPanel row : rows) {
        row.textField.setRequired(false);
      }
    }
  }

  private FileListPanel(
      String title, boolean validateOnSubmit, boolean allowMultiple) {
    this.title = title;
    this.validateOnSubmit = validateOnSubmit;
    this.allowMultiple = allowMultiple;
    this.setLayout(new GridBagLayout());

    layoutConstraints = new GridBagConstraints();
    layoutConstraints.gridx = 0;
    layoutConstraints.gridy = -1;
    layoutConstraints.fill = GridBagConstraints.NONE;
    layoutConstraints.anchor = GridBagConstraints.WEST;
    layoutConstraints.insets = new Insets(0, 0, 0, 4);
  }

  public static FileListPanel create(
      String title,
      boolean validateOnSubmit,
      boolean allowMultiple,
      List<File> load) {
    FileListPanel result = new FileListPanel(title, validateOnSubmit, allowMultiple);
    result.standalone = true;
    result.initRows(validateOnSubmit, allowMultiple, load);
    return result;
  }

  void addRows(boolean validateOnSubmit, boolean allowMultiple,
      int numFilesToDisplay) {
    int numRows = 2;
    if(!validateOnSubmit) {
      numRows = 1;
    }
    numRows += rows.size();
    boolean button = allowMultiple && !validateOnSubmit && numRows
        >= numFilesToDisplay;
    FileRowPanel row = new FileRowPanel(this, button);
    this.add(row, layoutConstraints);
    rows.add(row);
    layoutConstraints.insets.top = 4;
    if(validateOnSubmit) {
      button = allowMultiple && numRows >= numFilesToDisplay;
      row = new FileRowPanel(this, button);
      this.add(row, layoutConstraints);
      rows.add(row);
    }
    this.revalidate();
  }

  public Vector<File> getFiles() {
    Vector<File> result = new Vector<>();
    for (FileRowPanel row : rows) {
      File f = row.getFile();
      if(f != null) {
        result.add(f);
      }
    }
    return result;
  }

  private void fireFocusLost(Component field) {
    FocusEvent e = new FocusEvent(field, FocusEvent.FOCUS_LOST);
    FocusListener[] listeners = field.getFocusListeners();
    if(listeners == null || listeners.length==0) {
      return;
    }
    for (FocusListener l: listeners) {
      l.focusLost(e);
    }
  }

  @Override
  public void verify() throws ValidationException {
    for (FileRowPanel row : rows) {
      row.commit();
    }
    if(validateOnSubmit) {
      validateFiles();
    }
  }

  private void validateFiles() throws ValidationException {
    TextInputPanel errorOn = null;
    for(int i=0; i<rows.size()/2; i++) {
      FileRowPanel row0 = rows.elementAt(2*i);
      FileRowPanel row1 = rows.elementAt(2*i+1);
      if(row0.hasFile() && !row1.hasFile()) {
        errorOn = row1.textField;
      } else if(row1.hasFile() && !row0.hasFile()) {
        errorOn = row0.textField;
      }
      // If a pair is incomplete, notify the field's listeners and show a warning
      if(errorOn != null) {
        fireFocusLost((Component) errorOn);
        String[] strings = FileListPanel.strings;
        String message = title + strings[4];
        WarningDlg dlg = new WarningDlg(AlignIRApp.getMainFrame(),
            strings[0], message, 0, false);
        throw new ValidationException(errorOn);
      }
    }
  }

  // Fills the row paired with the given one with the matching file, if it is still empty.
  void assignFile(FileRowPanel row, File f) {
    try {
      FileRowPanel nextRow = null;
      for(int i=0; i<rows.size(); i++) {
        if(row == rows.elementAt(i)) {
          if(i < rows.size()-1 && i%2 == 0) {
            nextRow = rows.elementAt(i+1);
          } else return;
        }
      }
      if(nextRow.getFile() == null) {
        File corrF = FileUtils.findPairedFile(f);
        if(corrF != null) {
          nextRow.setFile(corrF);
        }
      }
    } catch (Exception e) {
    }
  }

  @Override
  public void clear() {
  }

  @Override
  public void addFieldFocusListener(FocusListener l) {
    for (FileRowPanel row : rows) {
      row.textField.addFocusListener(l);
    }
  }

  @Override
  public boolean contains(Object o) {
    if(equals(o)) { return true; }
    for (FileRowPanel row : rows) {
      if(row.matches(o)) {
        return true;
      }
    }
    return false;
  }

  public void setFiles(List<File> load) {
    for (int i = 0; i < rows.size(); i++) {
      if(load == null || i >= load.size()) {
        rows.elementAt(i).clearFile();
      } else {
        rows.elementAt(i).setFile(load.get(i));
      }
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    for (FileRowPanel row: rows) {
      row.setEnabled(enabled);
    }
  }

  boolean confirmOverwrite(File f) {
    if(!standalone || f == null) { return false; }
    if (f != null && f.exists()) {
      String[] strings = FileListPanel.strings;
      String title = strings[1];
      String message = strings[6] + f.getName()
        + strings[2];
      WarningDlg dlg = new WarningDlg(AlignIRApp.getMainFrame(),
          title, message, 0, true, strings[5], strings[3]);
      if(dlg.isOk()) {
        return false;
      } else {
        return true;
      }
    }
    return false;
  }

  private static final String[] strings;

  // Decodes the message texts.
  static {
    String[] decoded = new String[7];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = '\u0013';
    int pos = -1;
    if (packedLength > 0) outer:
    while (true) {
      int key = 76;
      pos++;
      String part = packed.substring(pos, pos + partLength);
      int phase = -1;
      while (true) {
        String value = decode(key, unmask(part));
        switch (phase) {
        case 0:
          decoded[count++] = value;
          if ((pos += partLength) < packedLength) {
            partLength = packed.charAt(pos);
            break;
          }
          break outer;
        default:
          decoded[count++] = value;
          if ((pos += partLength) < packedLength) {
            partLength = packed.charAt(pos);
            continue outer;
          }
          packed = "";
          packedLength = "".length();
          partLength = '\u0007';
          pos = -1;
          break;
        }
        key = 119;
        pos++;
        part = packed.substring(pos, pos + partLength);
        phase = 0;
      }
    }
    strings = decoded;
  }

  private static char[] unmask(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x5a;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
      case 0:
        mask = 80;
        break;
      case 1:
        mask = 107;
        break;
      case 2:
        mask = 99;
        break;
      case 3:
        mask = 18;
        break;
      case 4:
        mask = 74;
        break;
      case 5:
        mask = 35;
        break;
      default:
        mask = 90;
        break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
