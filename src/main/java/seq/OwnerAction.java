/*
 * Swing action that, when fired, has its AlignmentOptionsPanel2 owner run chooseFolder with a
 * fixed string and the owner's inputField.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OwnerAction extends AbstractAction {
   final AlignmentOptionsPanel2 owner;
   /**
    * Decoded once when the class loads and shared by all instances.
    */
   private static final String actionKey = decryptString(40, charsOf(""));

   OwnerAction(AlignmentOptionsPanel2 owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // inputField is read when the event fires, so the field the owner holds at that moment is
      // used.
      this.owner.chooseFolder(actionKey, this.owner.inputField);
   }

   private static char[] charsOf(String s) {
      char[] cipher = s.toCharArray();
      // A one-character input has its char XORed with 99 first.
      if (cipher.length == 1) {
         cipher[0] = (char)(cipher[0] ^ 99);
      }

      return cipher;
   }

   // Decodes an obfuscated string constant.
   private static String decryptString(int key, char[] cipher) {
      // XORs each char with the key and with one of seven masks, picked by position modulo 7.
      for(int i = 0; i < cipher.length; ++i) {
         char ch = cipher[i];
         int base = key;
         int mask;
         switch(i % 7) {
         case 0:
            mask = 75;
            break;
         case 1:
            mask = 66;
            break;
         case 2:
            mask = 65;
            break;
         case 3:
            mask = 5;
            break;
         case 4:
            mask = 43;
            break;
         case 5:
            mask = 38;
            break;
         default:
            mask = 99;
         }

         cipher[i] = (char)(ch ^ base ^ mask);
      }

      return (new String(cipher)).intern();
   }
}
