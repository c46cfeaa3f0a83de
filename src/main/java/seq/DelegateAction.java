/*
 * Swing action that, when fired, asks its owning preferences panel to choose a file, passing that
 * panel's path field and a label computed once when the class loads.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DelegateAction extends AbstractAction {
   final PreferencesPanel owner;
   private static final String label;

   DelegateAction(PreferencesPanel owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent action) {
      this.owner.chooseFile(label, this.owner.pathField);
   }

   /**
    * Returns the string's chars as a new array. Only a one-char array has its char XORed with 3
    * before xorString runs.
    */
   private static char[] xorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 3);
      }

      return chars;
   }

   /**
    * XORs each char in place with key XOR a mask picked by index modulo 7, then returns the
    * interned result.
    */
   private static String xorString(int key, char[] chars) {
      int len = chars.length;

      for(int i = 0; i < len; ++i) {
         int mask;
         switch(i % 7) {
         case 0:
            mask = 11;
            break;
         case 1:
            mask = 119;
            break;
         case 2:
            mask = 13;
            break;
         case 3:
            mask = 70;
            break;
         case 4:
            mask = 111;
            break;
         case 5:
            mask = 25;
            break;
         default:
            mask = 3;
         }

         chars[i] = (char)(chars[i] ^ (key ^ mask));
      }

      return (new String(chars)).intern();
   }

   static {
      label = xorString(57, xorChars(""));
   }
}
