/*
 * Builds the right-click popup for a sequence view. When a sequence is given, it starts with
 * toolbar items and, if enabled, the CountTotals action, then adds radio items that mirror five
 * display flags from the application settings, then a refresh action. showSettingsDialog runs the
 * options dialog with the application's dialog flag raised and sends command 116 to the sequence
 * document only on a confirmed change. setVisible throttles reopening through one timestamp shared
 * by every instance.
 */
package seq;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.OptionsDialog3;

public class SequenceContextMenu extends ObjectContextMenu {
    /**
     * Milliseconds of the last recorded visibility change, shared by all menus: every hide sets
     * it, and a show sets it only when getState returns null.
     */
    private static long lastVisibilityChange = 0;

    public SequenceContextMenu(Sequence current, Component source,
            int selectedRow) {
        if (current != null) {
            addToolbarItems(current, source, selectedRow);
            AppAction action = CountTotals.getInstance();
            if (action.isEnabled()) {
                insertAction(action);
                // The separator goes at index 1, right after the menu's first entry.
                insert(new JPopupMenu.Separator(), 1);
            }
        }
        buildMenu();
    }

    public SequenceContextMenu() {
        buildMenu();
    }

    private void buildMenu() {
        ConfigSettings settings = AlignIRApp.getSettings();
        // the reset item is selected when no option is set
        final boolean hasDefaultStyle = !hasAnyOption();
        addRadioItem(new ResetFlagsAction(this), hasDefaultStyle);
        addSeparator();
        final boolean italic = settings.isItalicFlag();
        addRadioItem(new DisplayToggleAction(this), italic);
        addRadioItem(new ToggleAction(this), settings.isBold());
        addRadioItem(new ToggleFlagAction(this), settings.isUnderlined());
        addRadioItem(new ToggleDitherAction(this), settings.isDithered());
        addRadioItem(new ToggleFlagAction2(this), settings.isToggled());
        addSeparator();
        addAction(new RefreshAction(this));
    }

    final boolean hasAnyOption() {
        ConfigSettings settings = AlignIRApp.getSettings();
        return settings.isItalicFlag() || settings.isBold() ||
            settings.isUnderlined() ||
            settings.isDithered() || settings.isToggled();
    }

    /**
     * One UIManager key holds another key's value only while the item is constructed, so the new
     * item picks it up; the old value is put back afterwards so later components are unaffected.
     */
    private void addRadioItem(AppAction action, boolean selected) {
        Object oldValue = UIManager.get(decodedStrings[1]);
        UIManager.put(decodedStrings[1], UIManager.get(decodedStrings[0]));
        JRadioButtonMenuItem menuItem =
            new JRadioButtonMenuItem(action);
        menuItem.setSelected(selected);
        menuItem.setIcon(null);
        UIManager.put(decodedStrings[1], oldValue);
        add(menuItem);
    }

    final void showSettingsDialog() {
        OptionsDialog3 dlg =
            OptionsDialog3.create(AlignIRApp.getFrame());
        Application.setShowingDialog(true);
        // The finally block clears the dialog flag even if showing the dialog throws.
        try {
            dlg.show();
        }
        finally {
            Application.setShowingDialog(false);
        }
        // A cancelled dialog, or one confirmed without changes, sends nothing.
        if (dlg.isConfirmed() && dlg.isChanged())
            triggerAction();
    }

    @Override
    public void setVisible(boolean b) {
        int[] modifiers = ObjectContextMenu.getState();
        // A show within 400 ms of the last recorded change returns without showing. For example,
        // with a hide at t=1000, a show at t=1300 is dropped and one at t=1500 proceeds.
        if (b) {
            // ignore a show request that follows a visibility change too closely
            if (System.currentTimeMillis() - lastVisibilityChange < 400)
                return;
            else if (modifiers == null)
                lastVisibilityChange = System.currentTimeMillis();
        }
        else
            lastVisibilityChange = System.currentTimeMillis();
        super.setVisible(b);
    }

    final void triggerAction() {
        Application.getSequenceDoc().sendCommand(116);
    }


  private static final String[] decodedStrings;
  static {
    // Fills the two entries in order from one packed string: each chunk goes through toChars and
    // decode, and the character after a chunk gives the next chunk's length.
    final String[] decoded = new String[2];
    int index = 0;
    String str = "";
    int length = "".length();
    char inc = '\u001a';
    int off = -1;
    if (length > 0) while (true) {
      off++;
      decoded[index++] = decode(116, toChars(str.substring(off, off + inc)));
      if ((off += inc) >= length)
        break;
      inc = str.charAt(off);
    }
    decodedStrings = decoded;
  }
  /**
   * One-character arrays get an extra XOR with 0x3b before decode.
   */
  private static char[] toChars(String param) {
    char[] array = param.toCharArray();
    if (array.length < 2)
      array[0] ^= 0x3b;
    return array;
  }
  /**
   * XORs each character with decodeCount combined with one of seven constants chosen by its index
   * mod 7, then interns the result.
   */
  private static String decode(int decodeCount, char[] array) {
    int length = array.length;
    int i = 0;
    while (length > i) {
      switch (i % 7) {
        case 0: {
          array[i] ^= decodeCount ^ 0x18;
          break;
        }
        case 1: {
          array[i] ^= decodeCount ^ 0x9;
          break;
        }
        case 2: {
          array[i] ^= decodeCount ^ 0x10;
          break;
        }
        case 3: {
          array[i] ^= decodeCount ^ 0x50;
          break;
        }
        case 4: {
          array[i] ^= decodeCount ^ 0x30;
          break;
        }
        case 5: {
          array[i] ^= decodeCount ^ 0x38;
          break;
        }
        default: {
          array[i] ^= decodeCount ^ 0x3b;
          break;
        }
      }
      ++i;
    }
    return new String(array).intern();
  }
}
