/*
 * Command whose perform starts work through the inherited handler, waits one second and returns
 * whether the start was verified; validate calls verifyState. Its name is computed once at class
 * load by toXorChars and decrypt, then passed to CommandBase with the caller's description.
 */
package seq;

public class ProgressTask2 extends CommandBase {
   private static final String commandName = decrypt(98, toXorChars(""));

   protected ProgressTask2(String desc) {
      super(commandName, desc);
   }

   @Override
   public boolean perform() {
      // The result is taken before the wait, so the pause never changes what is returned.
      boolean finished = handler.startAndVerify();
      handler.waitMillis(1000);
      return finished;
   }

   @Override
   protected void validate() throws AppException3 {
      this.verifyState();
   }

   private static char[] toXorChars(String var0) {
      char[] var1 = var0.toCharArray();
      // Only a one-character input has that character XORed with 110; any other length, including
      // zero, is returned unchanged.
      if (var1.length != 1) {
         return var1;
      } else {
         var1[0] = (char)(var1[0] ^ 110);
         return var1;
      }
   }

   /**
    * Each char is XORed with seed and with a key chosen by its position modulo 7; the result is
    * interned.
    */
   private static String decrypt(int seed, char[] chars) {
      for(int i = 0; i < chars.length; i++) {
         int key;
         switch(i % 7) {
         case 0:
            key = 117;
            break;
         case 1:
            key = 51;
            break;
         case 2:
            key = 65;
            break;
         case 3:
            key = 71;
            break;
         case 4:
            key = 16;
            break;
         case 5:
            key = 82;
            break;
         default:
            key = 110;
         }

         chars[i] = (char)(chars[i] ^ seed ^ key);
      }

      return (new String(chars)).intern();
   }
}
