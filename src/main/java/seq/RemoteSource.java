/*
 * Command that applies a named action through the handler, taking the name from its first
 * argument.
 */
package seq;

public class RemoteSource extends CommandBase {

   protected RemoteSource(String name) {
      super(label, name);
   }

   @Override
   public boolean perform() {
      String name = arguments.get(0);
      return handler.applyNamedAction(name);
   }

   @Override
   protected void validate() throws AppException3 {
      // Checks the argument count against one; perform reads only arguments.get(0).
      checkArgCount(1);
   }

   /**
    * Decoded once at class load and passed to the superclass as this command's label.
    */
   private static final String label = decode(79, toChars(""));

   private static char[] toChars(String s) {
      char[] charArray = s.toCharArray();
      if (charArray.length == 1) {
         charArray[0] = (char) (charArray[0] ^ 106);
      }
      return charArray;
   }

   private static String decode(int key, char[] cs) {
      for (int n = 0; n < cs.length; n++) {
         int r = n % 7;
         cs[n] = (char) (cs[n] ^ (key ^ (r == 0 ? 52 : (r == 1 ? 119 : (r == 2 ? 37 : (r == 3 ? 115 : (r == 4 ? 85 : (r == 5 ? 62 : 106))))))));
      }
      return new String(cs).intern();
   }
}
