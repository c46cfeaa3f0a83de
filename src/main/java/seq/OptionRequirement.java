/*
 * Defines a command that accepts no positional arguments and a single option that must be an
 * integer. perform first runs step 0 and stops if it fails. It then reads the option if it is
 * present, otherwise it uses a sentinel, and calls the handler's alignment counter with that value
 * and a false flag. validate rejects any positional argument, checks the supplied options against
 * the one allowed name and verifies that its value is an integer. All names and message fragments
 * come from a four-entry table XOR-decoded in the static initializer.
 */
package seq;

public class OptionRequirement extends CommandBase {
   private static final String[] options;
   private static final String[] strings;

   static {
      String[] decoded = new String[4];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      // The first chunk is 23 characters long. Each following length is taken from the character
      // after the chunk, which the next pre-increment skips.
      char chunkLength = '\u0017';
      int index = -1;
      // Two runs of length-prefixed chunks, the first decoded with key 35, the second with key 90.
      if (packedLength > 0) outer:
      while(true) {
         int key = 35;
         ++index;
         String chunk = packed.substring(index, index + chunkLength);
         int stage = -1;
         while(true) {
            String value = decrypt(key, toChars(chunk));
            switch(stage) {
            case 0:
               decoded[count++] = value;
               if((index += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(index);
                  break;
               }
               break outer;
            default:
               decoded[count++] = value;
               if((index += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(index);
                  continue outer;
               }
               // After the first run ends, decoding switches to the second run, whose first chunk
               // is 30 characters long.
               packed = "";
               packedLength = packed.length();
               chunkLength = '\u001e';
               index = -1;
               break;
            }
            key = 90;
            ++index;
            chunk = packed.substring(index, index + chunkLength);
            stage = 0;
         }
      }
      strings = decoded;
      // Must follow the assignment above because it reads strings[1]. The option-name list holds
      // that single entry and is shared by the constructor and validate.
      options = new String[]{strings[1]};
   }

   public OptionRequirement(String arg) {
      super(strings[3], arg, options);
   }

   @Override
   public boolean perform() {
      // A false result from step 0 ends the command before the option is read or the handler is
      // called.
      if(!this.executeStep(0, null)) {
         return false;
      }
      // -1234588 stands for "no value given"
      int argument = -1234588;
      if(this.arguments.hasOption(strings[1])) {
         // parseInt relies on validateIntegerOption having accepted the value. A value that is not
         // an integer would make parseInt throw NumberFormatException.
         argument = Integer.parseInt(this.arguments.getValue(strings[1]));
      }
      // The handler's result becomes the command's result.
      return this.handler.runAlignmentCounterWithFlag(argument, false);
   }

   @Override
   protected void validate() throws AppException3 {
      // Any positional argument is an error; only the named option is allowed.
      if(this.arguments.size() > 0) {
         throw new AppException3((new StringBuilder()).append(strings[0]).append(this.getDisplayName()).append(strings[2]).toString());
      }

      this.arguments.checkOptions(options);
      this.arguments.validateIntegerOption(strings[1]);
   }

   private static char[] toChars(String text) {
      char[] charArray = text.toCharArray();
      // Single-character chunks are XORed with 119 first.
      if(charArray.length < 2) {
         charArray[0] ^= 119;
      }

      return charArray;
   }

   /**
    * Each character is XORed with key ^ mask, with the mask chosen by position mod 7, and the
    * result is interned.
    */
   private static String decrypt(int key, char[] arg) {
      for(int i = 0; i < arg.length; ++i) {
         int mask;
         switch(i % 7) {
         case 0:
            mask = 24;
            break;
         case 1:
            mask = 63;
            break;
         case 2:
            mask = 115;
            break;
         case 3:
            mask = 89;
            break;
         case 4:
            mask = 111;
            break;
         case 5:
            mask = 66;
            break;
         default:
            mask = 119;
         }

         arg[i] = (char)(arg[i] ^ (key ^ mask));
      }

      return new String(arg).intern();
   }
}
