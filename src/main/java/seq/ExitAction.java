/*
 * Handles an action event by initializing the main application, showing a message dialog titled
 * and worded from a two-entry string table built in the static initializer, and then ending the
 * JVM with exit status 66.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitAction implements ActionListener {
   private static final String[] exitMessages;

   // strings are stored XOR-encoded and decoded on class load
   static {
      String[] messages = new String[2];
      int index = 0;
      String packed = "";
      int length = packed.length();
      char chunk = '\u001e';
      int pos = -1;

      // Each chunk's length is read from the character right after the previous chunk, so the
      // table is a sequence of length-prefixed pieces; the first length comes from the initial
      // value of chunk.
      if (length > 0) while(true) {
         ++pos;
         messages[index++] = decode(102, mask(packed.substring(pos, pos + chunk)));
         if((pos += chunk) >= length) {
            break;
         }

         chunk = packed.charAt(pos);
      }

      exitMessages = messages;
   }

   public void actionPerformed(ActionEvent event) {
      String title = exitMessages[0];
      String msg = exitMessages[1];
      MainApplication.initialize();
      MessageDialogs.showMessage(title, msg, MainApplication.getSettings());
      // Runs only after showMessage returns; nothing after this line executes.
      System.exit(66);
   }

   /**
    * Only a one-character input is changed here, by flipping it with 0x23; longer inputs pass
    * through as they are.
    */
   private static char[] mask(String s) {
      char[] chars = s.toCharArray();
      if(chars.length < 2) {
         chars[0] ^= 0x23;
      }

      return chars;
   }

   /**
    * XORs each character with key XOR a salt picked by position modulo 7, so position 7 reuses
    * position 0's salt; for example, at position 1 with key 102 the mask is 102 ^ 10 = 108. The
    * result is interned.
    */
   private static String decode(int key, char[] chars) {
      for(int i = 0; i < chars.length; ++i) {
         int salt;
         switch(i % 7) {
         case 0:
            salt = 77;
            break;
         case 1:
            salt = 10;
            break;
         case 2:
            salt = 91;
            break;
         case 3:
            salt = 15;
            break;
         case 4:
            salt = 95;
            break;
         case 5:
            salt = 125;
            break;
         default:
            salt = 35;
            break;
         }

         chars[i] = (char)(chars[i] ^ (key ^ salt));
      }

      return new String(chars).intern();
   }
}
