/*
 * Singleton action that, when fired, prepares and then runs a shift alignment on a string decoded
 * at class load, sending any failure to the app's error handler.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.utilities.AlignmentUtils;

public class OpenHelpAction extends ActionCommand2 {

   public OpenHelpAction(){
      super(ActionIds.OPEN_HELP);
   }

   @Override
   public void actionPerformed(ActionEvent evt) {
      prepare();
      try {
         AlignmentUtils.shiftAlign(target);
      } catch (Throwable exn) {
         AlignIRApp.handleError(exn);
      }
   }

   private static OpenHelpAction instance;

   public static OpenHelpAction getInstance() {
      return instance;
   }

   /**
    * Declared before the static block, so target is already set when the instance is built.
    */
   private static final String target = decode(51, toChars(""));

   static {
      instance = new OpenHelpAction();
   }

   private static char[] toChars(String s) {
      char[] charArray = s.toCharArray();
      if (charArray.length == 1) {
         charArray[0] = (char) (charArray[0] ^ 109);
      }
      return charArray;
   }

   /**
    * Each char is XORed with key combined with a value picked by its position modulo 7, and the
    * result is interned.
    */
   private static String decode(int key, char[] cs) {
      for (int n = 0; n < cs.length; n++) {
         int r = n % 7;
         cs[n] = (char) (cs[n] ^ (key ^ (r == 0 ? 100 : (r == 1 ? 109 : (r == 2 ? 121 : (r == 3 ? 40 : (r == 4 ? 125 : (r == 5 ? 95 : 109))))))));
      }
      return new String(cs).intern();
   }
}
