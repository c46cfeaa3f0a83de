/*
 * A JDialog base class that adds short pauses around hiding and disposing. The pauses apply only
 * on Windows. It also offers default grid constraints, a close binding on the platform
 * menu-shortcut key plus W, and a static int array shared with other classes. setVisible(false) is
 * routed through hide, so it gets the same pauses as a direct hide call.
 */
package seq.commondialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

import seq.utilities.Platform;

public class ShortcutDialog extends JDialog {

  protected final int gap = 2;
  protected final int leftInset = 5;

  /**
   * Delays are in milliseconds, and sleep honours them only on Windows.
   */
  private final int hideDelay = 20;
  private final int showDelay = 20;
  private final int closeDelay = 20;
  private final int resetDelay = 20;

  /**
   * Static, so one array is shared by every dialog and by ColorCellRenderer. It starts as a
   * non-null three-element array, and setSharedState may replace it, including with null.
   */
  private static int[] sharedState = new int[3];

  private static final String actionKey;

  static {
    // The same key is put in both the input map and the action map, which ties the keystroke to
    // the close action.
    actionKey = decode(88, toChars(""));
  }

  public ShortcutDialog() {
  }

  public ShortcutDialog(Dialog owner) {
    super(owner);
  }

  public ShortcutDialog(Frame owner) {
    super(owner);
  }

  public ShortcutDialog(Frame parent, String title) {
    super(parent, title);
  }

  public ShortcutDialog(Dialog owner, boolean modal) {
    super(owner, modal);
  }

  public ShortcutDialog(Frame owner, boolean modal) {
    super(owner, modal);
  }

  public ShortcutDialog(Dialog owner, String title, boolean modal) {
    super(owner, title, modal);
  }

  /**
   * The boolean is mapped to a modality type: true gives APPLICATION_MODAL and false gives
   * MODELESS.
   */
  public ShortcutDialog(Window owner, String title, boolean modal) {
    super(
        owner,
        title,
        modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
  }

  @Override
  public void dispose() {
    // Pauses both before and after the window is released.
    sleep(closeDelay);
    super.dispose();
    sleep(closeDelay);
  }

  @Override
  public void hide() {
    sleep(hideDelay);
    super.hide();
    sleep(hideDelay);
  }

  @Override
  public void setVisible(boolean visible) {

    // Hiding goes through the overridden hide rather than calling the superclass directly, so the
    // Windows pauses still apply.
    int[] state = getSharedState();
    if (visible) {
      super.setVisible(true);
      if (state != null) {
        return;
      }
    }
    hide();
  }

  public static void pauseBriefly() {
    sleep(20);
  }

  /**
   * A non-positive delay or a non-Windows platform returns at once. An interrupt cuts the pause
   * short and is consumed here.
   */
  private static void sleep(int millis) {
    if (millis > 0) {

      if (Platform.isWindows()) {
        try {
          Thread.sleep(millis);
        } catch (InterruptedException ex) {}
      }
    }
  }

  /**
   * Example: gap 2 and leftInset 5 give Insets(2, 5, 2, 2). gridy RELATIVE with gridx 0 stacks
   * each component below the previous one, and fill BOTH stretches it both ways.
   */
  public GridBagConstraints defaultConstraints() {
    Insets gridInsets =
        new Insets(
            ShortcutDialog.this.gap,
            ShortcutDialog.this.gap,
            ShortcutDialog.this.gap,
            ShortcutDialog.this.gap);
    gridInsets.left = ShortcutDialog.this.leftInset;

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = gridInsets;
    constraints.gridx = 0;
    constraints.gridy = -1;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    return constraints;
  }

  public void installShortcut() {

    // The menu shortcut mask is Ctrl on Windows and Linux and Command on macOS, so this binds
    // Ctrl+W or Cmd+W.
    KeyStroke shortcutKey =
        KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());

    // WHEN_IN_FOCUSED_WINDOW makes the key work whichever component in the dialog has focus.
    getRootPane()
        .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
        .put(shortcutKey, actionKey);

    CloseShortcutAction closeAction = new CloseShortcutAction(this);

    getRootPane().getActionMap().put(actionKey, closeAction);
  }

  /**
   * The given array itself becomes the shared state, so later changes the caller makes to it are
   * seen by every reader.
   */
  public static void setSharedState(int[] state) {
    sharedState = state;
  }

  public static int[] getSharedState() {
    return sharedState;
  }

  private static char[] toChars(String raw) {
    char[] chars = raw.toCharArray();
    chars = chars.length == 1 ? new char[] {(char) (chars[0] ^ 53)} : chars;
    return chars;
  }

  // Decodes an embedded string constant.
  private static String decode(int salt, char[] data) {

    int len = data.length;
    int pos = 0;
    while (len > pos) {

      char t;
      switch (pos % 7) {
        case 0:
          t = 'b';
          break;

        case 1:
          t = '~';
          break;

        case 2:
          t = 'K';
          break;

        case 3:
          t = 'U';
          break;

        case 4:
          t = 'H';
          break;

        case 5:
          t = 'd';
          break;

        default:
          t = '5';
      }
      data[pos] = (char) (data[pos] ^ (char) (salt ^ t));
      pos++;
    }

    return new String(data).intern();
  }
}
