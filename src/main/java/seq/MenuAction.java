/*
 * Base Swing action for menu commands. The ActionConfig constructor passes the config's name,
 * tooltip, mnemonic, icon and key stroke to configure, which stores them in the action's value
 * table under entries of keys and can build a JMenuItem bound to the action. Off the Mac, a Ctrl
 * shortcut is rewritten to the toolkit's menu shortcut mask. The static initializer fills keys and
 * installs a shared static action array that getActions and setActions expose.
 */
package seq;

import java.awt.Toolkit;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import seq.app.Application;
import seq.utilities.FileUtils;
import seq.utilities.Platform;

public abstract class MenuAction extends AbstractAction {
   protected JMenuItem menuItem;
   private static MenuAction[] actions;
   private static final String[] keys;

   public MenuAction(String actionId) {
      super(actionId);
   }

   public MenuAction(ActionConfig config) {
      // With a null config the action gets an empty name and configure is skipped, so no menu item
      // is built.
      this((config == null ? "" : config.getName()));
      if (config != null) {
         this.configure(config.getName(), config.getTooltip(), new Integer(config.getMnemonic()), loadIcon(config.getIconPath()), KeyStroke.getKeyStroke(config.getKeyStroke()), true);
      }

   }

   /** A value under a hidden (empty) key is not kept: Swing's table takes no null key. */
   public void putValue(String key, Object newValue) {
      if (key != null) {
         super.putValue(key, newValue);
      }
   }

   protected void configure(String label, String tooltip, Integer key, Icon icon, KeyStroke keyStroke, boolean createMenuItem) {
      if (icon != null) {
         this.putValue(keys[2], icon);
      }

      this.putValue(keys[1], tooltip);
      if (!Platform.isWindows()) {
         this.putValue(keys[0], key);
      }

      KeyStroke actualKeyStroke;
      if (keyStroke != null) {
         int keyCode = keyStroke.getKeyCode();
         int modifiers = keyStroke.getModifiers();
         // In headless mode the modifiers are kept as given, and the Toolkit is never asked for a
         // shortcut mask.
         if (!Application.isHeadless()) {
            modifiers = this.adjustModifiers(modifiers);
         }

         actualKeyStroke = KeyStroke.getKeyStroke(keyCode, modifiers);
      } else {
         // keyStroke is null on this branch, so a null accelerator is stored and set on the item.
         actualKeyStroke = keyStroke;
      }

      this.putValue(keys[3], actualKeyStroke);
      this.setEnabled(this.enabled);
      if (createMenuItem) {
         // The tooltip and accelerator are set on the item after setAction. The accelerator is the
         // adjusted key stroke.
         this.menuItem = new JMenuItem(label);
         this.menuItem.setAction(this);
         this.menuItem.setToolTipText(tooltip);
         this.menuItem.setAccelerator(actualKeyStroke);
      }

   }

   private int adjustModifiers(int modifiers) {
      if (Platform.isMac()) {
         return modifiers;
      } else if ((modifiers & 2) != 2) {
         return modifiers;
      } else {
         // Swaps Ctrl for the menu shortcut mask and also drops CTRL_DOWN_MASK (128) if set. For
         // example, if the mask is 4, modifiers 130 become 130 + 4 - 2 - 128 = 4.
         int baseModifiers = modifiers + Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() - 2;
         if ((modifiers & 128) == 128) {
            baseModifiers -= 128;
         }

         return baseModifiers;
      }
   }

   protected static ImageIcon loadIcon(String filename) {
      return FileUtils.getImageIcon(filename);
   }

   public KeyStroke getKeyStroke() {
      return (KeyStroke)this.getValue(keys[3]);
   }

   public String getText() {
      // keys[1] is the entry that configure stores the tooltip under, so this returns the tooltip
      // text.
      return (String)this.getValue(keys[1]);
   }

   public static void setActions(MenuAction[] newActions) {
      // Replaces the shared array as given. It is neither copied nor checked.
      actions = newActions;
   }

   public static MenuAction[] getActions() {
      return actions;
   }

   private static char[] xorChars(String s) {
      char[] chars = s.toCharArray();
      // Only inputs shorter than two chars have their first char XORed with 7.
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 7);
      }

      return chars;
   }

   /**
    * XORs each char with key XOR a mask picked by index modulo 7. Applying it twice with the same
    * key restores the input, since XOR undoes itself.
    */
   private static String xorString(int key, char[] chars) {
      int len = chars.length;

      for(int i = 0; i < len; ++i) {
         int mask;
         switch(i % 7) {
         case 0:
            mask = 14;
            break;
         case 1:
            mask = 67;
            break;
         case 2:
            mask = 101;
            break;
         case 3:
            mask = 80;
            break;
         case 4:
            mask = 70;
            break;
         case 5:
            mask = 96;
            break;
         default:
            mask = 7;
         }

         chars[i] = (char)(chars[i] ^ (key ^ mask));
      }

      return (new String(chars)).intern();
   }

   static {
      // Each packed string is read as runs. The first run starts at index 0 with the given length
      // c, and the char after each run gives the length of the next. Each run is decoded with that
      // loop's key and appended to keys in order.
      String[] decoded = new String[4];
      MenuAction[] initial = new MenuAction[3];
      int dp = 0;
      String packed = "";
      int n = "".length();
      char c = 11;
      // The shared array starts as three null slots, so getActions is non-null until a caller
      // passes null to setActions.
      setActions(initial);

      int i = -1;
      if (n > 0) while (true) {
         ++i;
         decoded[dp++] = xorString(55, xorChars(packed.substring(i, i + c)));
         if ((i += c) >= n) {
            break;
         }
         c = packed.charAt(i);
      }

      packed = "";
      n = "".length();
      c = 9;
      i = -1;
      if (n > 0) while (true) {
         ++i;
         decoded[dp++] = xorString(3, xorChars(packed.substring(i, i + c)));
         if ((i += c) >= n) {
            break;
         }
         c = packed.charAt(i);
      }

      keys = decoded;
   }
}
