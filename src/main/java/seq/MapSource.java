/*
 * Defines a command named from a string table decoded at class load; running it executes step 0
 * and then an alignment check.
 */
package seq;

public class MapSource extends CommandBase {

   protected MapSource(String name) {
      super(strings[0], name);
   }

   @Override
   public boolean perform() {
      // The alignment check runs only if step 0 succeeds, so perform returns false if either call
      // fails.
      boolean flag = executeStep(0, strings[1]);
      if (flag) {
         flag = handler.checkAlignmentStep();
      }
      return flag;
   }

   @Override
   protected void validate() throws AppException3 {
      verifyState();
   }

   private static final String[] strings;

   static {
      // Unpacks length-prefixed segments: the first length is the initial c, and after each
      // segment the next char gives the next length, which n++ then skips.
      String[] decoded = new String[2];
      int count = 0;
      String s = "";
      int n2 = "".length();
      char c = '\b';
      int n = -1;

      if (n2 > 0) while (true) {
         n++;
         decoded[count++] = decode(64, toChars(s.substring(n, n + c)));
         if ((n += c) >= n2) {
            break;
         }
         c = s.charAt(n);
      }
      strings = decoded;
   }

   private static char[] toChars(String s) {
      char[] charArray = s.toCharArray();
      if (charArray.length < 2) {
         charArray[0] = (char) (charArray[0] ^ 102);
      }
      return charArray;
   }

   private static String decode(int key, char[] cs) {
      for (int n = 0; n < cs.length; n++) {
         int r = n % 7;
         cs[n] = (char) (cs[n] ^ (key ^ (r == 0 ? 115 : (r == 1 ? 54 : (r == 2 ? 73 : (r == 3 ? 89 : (r == 4 ? 65 : (r == 5 ? 115 : 102))))))));
      }
      return new String(cs).intern();
   }
}
