/*
 * One row of a file list: a text field, a browse button and, when requested, a small add button,
 * all laid out left to right. The owning FileListPanel's standalone flag picks the label texts and
 * whether browsing uses a save or an open action. The row keeps a cached File in step with the
 * field's text: getFile rebuilds it from the text on demand, while setFile and clearFile write the
 * text and enable or disable the add button. commit either runs an overwrite check through the
 * owner or hands validation to the text field.
 */
package seq.commondialogs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;

import seq.utilities.Platform;
import seq.utilities.SwingFactory;
import seq.utilities.TextInputPanel;
import seq.utilities.ValidationException;

class FileRowPanel extends JPanel {
  TextInputPanel textField;
  JButton browseButton;
  JButton addButton;
  /**
   * Reused by getFile only while the field's text still equals its toString form.
   */
  File selectedFile = null;
  /**
   * While null, or equal to the current text, a standalone commit skips the overwrite check.
   */
  String lastPath = null;

  final FileListPanel owner;

  FileRowPanel(final FileListPanel owner, boolean addButtonVisible) {
    this.owner = owner;
    String basicText;
    String stdText;
    boolean enabled = true;
    // Standalone rows take texts 4 and 0 and later a save action; other rows take texts 3 and 2
    // and an open action.
    if(owner.standalone) {
      basicText = strings[4];
      stdText = strings[0];
    } else {
      basicText = strings[3];
      stdText = strings[2];
    }
    textField = new ValueTextField(owner, 16, stdText, enabled, new TextFieldListener(this));
    browseButton = SwingFactory.createButton(
        basicText, 'S', stdText);
    this.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    // gridx of -1 is RELATIVE, so each added component lands right of the previous one in row 0.
    constraints.gridx = -1;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 0, 0, 4);
    this.add(textField, constraints);
    this.add(browseButton, constraints);
    if(owner.standalone) {
      browseButton.addActionListener(new SaveFileAction(this));
    } else {
      browseButton.addActionListener(new OpenFileAction(this));
    }
    if(addButtonVisible) {
      addButton = SwingFactory.createButton(
          "", '+', strings[1]);
      // On Mac the natural size is kept but raised to at least 20 in each direction, e.g. 30x18
      // becomes 30x20; elsewhere it is fixed at 20x20.
      if(Platform.isMac()) {
        Dimension dim = addButton.getPreferredSize();
        addButton.setPreferredSize(new Dimension(
            Math.max(dim.width,20), Math.max(dim.height,20)));
      } else {
        addButton.setPreferredSize(new Dimension(20, 20));
      }
      this.add(addButton, constraints);
      addButton.addActionListener(new HideButtonAction(owner));
      // Stays disabled until setFile shows a non-empty path.
      addButton.setEnabled(false);
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    // super.setEnabled is not called, so only the child controls change state.
    browseButton.setEnabled(enabled);
    textField.setEnabled(enabled);
    if(addButton != null) {
      addButton.setEnabled(enabled);
    }
  }

  public boolean matches(Object o) {
    return textField.equalsField(o);
  }

  public File getFile() {
    String value = textField.getText();
    // Blank or whitespace-only text means no file, which hasFile relies on.
    if(value == null || value.trim().length() == 0) return null;
    if(selectedFile != null && value.equals(selectedFile.toString())) {
      // already up to date
      return selectedFile;
    }
    // The File is built from the raw, untrimmed text and cached for later calls.
    selectedFile = new File(value);
    return selectedFile;
  }

  public void setFile(File f) {
    // A null file leaves both the text and the cache untouched.
    if(f == null) { return; }
    selectedFile = f;
    String value = f.toString();
    textField.setValidated(value);
    if(value.length() > 0) {
      if(addButton != null) {
        addButton.setEnabled(true);
      }
    }
  }

  public void clearFile() {
    selectedFile = null;
    textField.setValidated("");
    if(addButton != null) {
      addButton.setEnabled(false);
    }
  }

  public void commit() throws ValidationException {
    // Standalone rows never reach textField.commit; they fail only when confirmOverwrite returns
    // true, which happens when its warning dialog is not accepted.
    if(owner.standalone) {
      // save dialog
      if(lastPath == null || lastPath.equals(textField.getText())) {
        return;
      }
      File f = new File(textField.getText());
      if(owner.confirmOverwrite(f)) {
        throw new ValidationException(textField);
      } else {
        return;
      }
    }
    if(owner.syncEnabled) {
      // With syncing on, a disabled field becomes required and an enabled one optional just before
      // validation.
      textField.setRequired(!textField.isEnabled());
    }
    textField.commit();
  }

  public boolean hasFile() {
    return getFile() != null;
  }

  /**
   * Texts by index, filled once by the static block below and shared by every row.
   */
  private static final String[] strings;

  // Decodes the label and tooltip texts.
  static {
    String[] decoded = new String[5];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = ':';
    int pos = -1;
    if (packedLength > 0) outer:
    while (true) {
      int key = 15;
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
          partLength = '\t';
          pos = -1;
          break;
        }
        key = 45;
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
      chars[0] ^= 0x2e;
    }
    return chars;
  }

  /**
   * Each character is XORed with the key combined with one of seven masks chosen by position
   * modulo seven, and the result is interned.
   */
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
      case 0:
        mask = 121;
        break;
      case 1:
        mask = 6;
        break;
      case 2:
        mask = 122;
        break;
      case 3:
        mask = 78;
        break;
      case 4:
        mask = 7;
        break;
      case 5:
        mask = 85;
        break;
      default:
        mask = 46;
        break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
