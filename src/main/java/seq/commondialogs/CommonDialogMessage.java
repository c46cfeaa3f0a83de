/*
 * Shows a message-only settings dialog with one left-aligned label on its primary tab and no
 * options. It has nothing to load or save, and it takes its title, heading, summary and label text
 * from a static string table filled when the class loads.
 */
package seq.commondialogs;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class CommonDialogMessage extends SettingsDialog {

  /**
   * Filled from the string table at the end of the static initializer, so it is ready before any
   * instance builds its tab.
   */
  private static String labelText;

  public CommonDialogMessage(final java.awt.Frame owner) {
    super(owner, strings[3]);
    pageTitle = strings[1];
    applyTitle(pageTitle);
  }

  /**
   * No option, so the base dialog has nothing here to track or save.
   */
  @Override
  boolean hasOption()
  {
    return false;
  }

  @Override
  public String getHeading() {
    return strings[4];
  }

  @Override
  String getSummary() {
    return strings[2];
  }

  @Override
  String getTargetName() {
    return strings[4];
  }

  /**
   * Builds the primary tab from an InfoTextPanel and adds one text label followed by an empty
   * filler label to its top panel.
   */
  @Override
  protected InfoTextPanel createPrimaryTab() {

    InfoTextPanel infoTextPanel = new InfoTextPanel(this);
    infoTextPanel.setMessage(pageTitle);

    JPanel panel = infoTextPanel.topPanel;
    GridBagConstraints constraints = createConstraints();
    constraints.weighty = 0.0;
    constraints.insets.top = 2;
    constraints.weightx = 0.0;
    // Replaces the insets object, so only the 8-pixel bottom gap set next applies to the label.
    constraints.insets = new Insets(0, 0, 0, 0);
    constraints.insets.bottom = 8;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.WEST;
    // The label keeps its own size (weightx 0, fill NONE) and is pinned west.
    panel.add(new JLabel(labelText), constraints);
    // The empty label after it gets weightx 1 and fills horizontally, so it takes the spare width
    // and the message stays at the left.
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    JLabel label = new JLabel("");
    panel.add(label, constraints);

    return infoTextPanel;
  }

  /**
   * Left empty because the dialog has no settings to apply.
   */
  @Override
  protected void applyChanges() {
  }

  private static final String[] strings;

  // Decodes the string table.
  static {
    String[] decoded = new String[5];
    int count = 0;
    String encoded = "";
    int length = "".length();
    char chunkLength = '$';
    int offset = -1;
    if (length > 0) outer:
    while (true) {
      int key = 127;
      offset++;
      String chunk = encoded.substring(offset, offset + chunkLength);
      int stage = -1;
      while (true) {
        String value = decode(key, toChars(chunk));
        switch (stage) {
          case 0:
            decoded[count++] = value;
            if ((offset += chunkLength) < length) {
              chunkLength = encoded.charAt(offset);
              break;
            }
            break outer;
          default:
            decoded[count++] = value;
            if ((offset += chunkLength) < length) {
              chunkLength = encoded.charAt(offset);
              continue outer;
            }
            encoded = "";
            length = "".length();
            chunkLength = '\u001b';
            offset = -1;
            break;
        }
        key = 85;
        offset++;
        chunk = encoded.substring(offset, offset + chunkLength);
        stage = 0;
      }
    }
    strings = decoded;
    labelText = strings[0];
  }

  /**
   * Only a one-character string has its single character XORed with 0x60; longer strings pass
   * through unchanged.
   */
  private static char[] toChars(final String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x60;
    }
    return chars;
  }

  /**
   * XORs each character with the key combined with a mask that repeats every 7 positions, then
   * interns the result.
   */
  private static String decode(final int key, final char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 36;
          break;
        case 1:
          mask = 36;
          break;
        case 2:
          mask = 45;
          break;
        case 3:
          mask = 55;
          break;
        case 4:
          mask = 57;
          break;
        case 5:
          mask = 118;
          break;
        default:
          mask = 96;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
