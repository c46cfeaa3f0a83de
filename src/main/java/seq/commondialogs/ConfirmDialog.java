/*
 * A modal dialog that stacks a body panel, an optional checkbox and a button bar in one column. A
 * flag key turns on the checkbox, and saveChoice stores the inverse of its state under that key.
 * With a Frame owner, the dialog is shown only when there is no key or the settings report the key
 * enabled. confirm builds a dialog for a settings panel, and once it returns with busyCount at
 * zero, it validates the panel and refreshes the application's views.
 */
package seq.commondialogs;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

import seq.ConfigSettings;
import seq.ReportedException;
import seq.SettingsPanelBase;
import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.SwingFactory;
import seq.utilities.WindowUtils;

public class ConfirmDialog extends ShortcutDialog {

  public ConfirmDialog(
      Frame parent,
      String title,
      JPanel bodyPanel,
      SettingsPanelBase handler,
      String flagKey,
      String confirmLabel,
      String cancelLabel,
      String helpKey) {

    // Modal, so show() blocks the constructor, and therefore confirm, until the dialog closes.
    super(parent, title, true);
    this.handler = handler;
    key = flagKey;

    boolean usesFlag = flagKey != null;

    buildLayout(bodyPanel, confirmLabel, cancelLabel, usesFlag, helpKey);

    // With a flag key and the setting disabled, the dialog is built but never shown, and the
    // constructor returns at once.
    if (!usesFlag || settings.isEnabledFor(flagKey)) {
      show();
    }
  }

  public ConfirmDialog(
      Dialog parent,
      String title,
      JPanel bodyPanel,
      SettingsPanelBase handler,
      String flagKey,
      String confirmLabel,
      String cancelLabel,
      String helpKey) {

    super(parent, title, true);
    this.handler = handler;
    key = flagKey;

    boolean usesFlag = flagKey != null;

    buildLayout(bodyPanel, confirmLabel, cancelLabel, usesFlag, helpKey);

    if (usesFlag && settings.isEnabledFor(flagKey)) {}
  }

  public ConfirmDialog(
      Frame parent, String title, SettingsPanelBase panel, String confirmLabel, String cancelLabel) {

    // The settings panel serves as both body and handler; a null flag key means no checkbox and an
    // unconditional show.
    this(parent, title, panel, panel, null, confirmLabel, cancelLabel, null);
  }

  final void saveChoice() {
    // A ticked checkbox stores false. rememberBox exists only when a flag key was given, so this
    // must only be called in that case.
    settings.putFlag(key, !rememberBox.isSelected());
  }

  private void buildLayout(
      JPanel bodyPanel, String confirmLabel, String cancelLabel, boolean showCheckbox, String helpKey) {

    Container content = getContentPane();
    addWindowListener(new DialogWindowListener(this, null));
    content.setLayout(new GridBagLayout());

    // gridx 0 with gridy RELATIVE places each added component on the next row below the previous
    // one.
    GridBagConstraints constraints = newConstraints();
    constraints.insets.top = 5;
    constraints.insets.right = 10;
    constraints.insets.left = 10;
    constraints.insets.bottom = 0;

    content.add(bodyPanel, constraints);

    if (showCheckbox) {
      rememberBox = SwingFactory.createCheckBox(strings[1], false, 'n');
      // Reusing the same constraints object is fine because GridBagLayout copies it on add; only
      // the top gap shrinks, so the checkbox sits directly under the body.
      constraints.insets.top = 0;
      content.add(rememberBox, constraints);
    }

    actionBar =
        new ButtonPanel(
            getRootPane(),
            new DiscoveryException(this, null),
            new CancelListener(this, null),
            confirmLabel,
            cancelLabel,
            helpKey);

    actionBar.addTo(content);

    // Packing first gives the dialog its final size, so it can be positioned against the main
    // frame and fixed as non-resizable.
    pack();
    setResizable(false);
    WindowUtils.positionRelativeTo(this, AlignIRApp.getMainFrame());
  }

  public boolean isIdle() {
    return busyCount == 0;
  }

  private GridBagConstraints newConstraints() {
    Insets margins = new Insets(2, 2, 2, 2);

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = margins;
    constraints.gridx = 0;
    constraints.gridy = -1;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    return constraints;
  }

  public static void confirm(SettingsPanelBase panel, String dialogTitle) {

    JFrame owner = AlignIRApp.getMainFrame();

    String confirmLabel = strings[0];
    String cancelLabel = strings[2];

    ConfirmDialog dialog = new ConfirmDialog(owner, dialogTitle, panel, confirmLabel, cancelLabel);

    // This runs after the modal dialog has closed. A ReportedException from validation ends the
    // step before views are refreshed.
    if (dialog.isIdle()) {
      try {
        panel.validate2();
        AlignIRApp.getInstance().refreshViews();
      } catch (ReportedException ex) {}
    }
  }

  private JCheckBox rememberBox;
  int busyCount = 0;
  private final String label = strings[1];

  private ButtonPanel actionBar;
  String key;
  /**
   * Field initializers run before the constructor body, so settings is ready when the constructor
   * checks the flag.
   */
  private ConfigSettings settings = Application.getSequenceDoc();
  SettingsPanelBase handler;
  /**
   * Filled by the static block; index 0 is the confirm label, 1 the checkbox text and 2 the cancel
   * label.
   */
  private static final String[] strings = new String[3];

  static {
    int idx = 0;
    String encoded = "";
    int total = encoded.length();
    int step = 2;
    int iterator = -1;
    if (total > 0) while (true) {
      iterator++;
      strings[idx++] = decode5(105, toChars3(encoded.substring(iterator, iterator + step)));
      iterator += step;
      if (iterator >= total) {
        break;
      }
      step = encoded.charAt(iterator);
    }
  }

  private static char[] toChars3(String raw) {
    char[] chars = raw.toCharArray();
    chars = chars.length < 2 ? new char[] {(char) (chars[0] ^ 107)} : chars;
    return chars;
  }

  // Decodes an embedded string constant.
  private static String decode5(int salt, char[] data) {

    int len = data.length;
    int pos = 0;
    while (len > pos) {

      char t;
      switch (pos % 7) {
        case 0:
          t = '9';
          break;

        case 1:
          t = '`';
          break;

        case 2:
          t = 'Y';
          break;

        case 3:
          t = '\'';
          break;

        case 4:
          t = '7';
          break;

        case 5:
          t = '6';
          break;

        default:
          t = 'k';
      }
      data[pos] = (char) (data[pos] ^ (char) (salt ^ t));
      pos++;
    }

    return new String(data).intern();
  }
}
