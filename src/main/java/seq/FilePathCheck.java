/*
 * Defines a command that takes exactly one file name, replaces it with its extension-normalized
 * form, and passes it to the handler's file-entry check. When normalization changes the name, a
 * warning is shown unless the application is shutting down. When the file already exists, a second
 * warning is shown, but the check still runs. The static initializer builds a seven-entry string
 * table by XOR-decoding length-prefixed chunks; those entries supply the command name and every
 * fragment of the warning and error messages.
 */
package seq;

import java.io.File;

import seq.app.Application;

public class FilePathCheck extends CommandBase {
   private static final String[] strings;

   static {
      String[] decoded = new String[7];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      // Length of the first chunk (29). Later lengths are read from the character that follows
      // each chunk.
      char chunkLength = '\u001d';
      int index = -1;
      // Two runs of length-prefixed chunks, the first decoded with key 42, the second with key 45.
      if (packedLength > 0) outer:
      while(true) {
         int key = 42;
         ++index;
         // With index -1 and length 29, the pre-increment gives index 0 and the chunk covers
         // 0..28. Adding 29 then points index at 29, the next length character, which the
         // following pre-increment steps over.
         String chunk = packed.substring(index, index + chunkLength);
         int stage = -1;
         while(true) {
            String value = decrypt(key, toChars(chunk));
            // Stage -1 uses the default branch for every chunk of the first run; continue outer
            // restarts with key 42. Stage 0 breaks out of the switch so the inner loop reads the
            // next chunk with key 45.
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
               // Once the first run is exhausted, index and length are reset for the second run,
               // which starts with a 23-character chunk.
               packed = "";
               packedLength = packed.length();
               chunkLength = '\u0017';
               index = -1;
               break;
            }
            key = 45;
            ++index;
            chunk = packed.substring(index, index + chunkLength);
            stage = 0;
         }
      }
      strings = decoded;
   }

   protected FilePathCheck(String arg) {
      super(strings[3], arg);
   }

   @Override
   public boolean perform() {
      // Reading element 0 relies on validate having enforced exactly one argument.
      String fileName = (String)this.arguments.elementAt(0);
      String normalizeExtension = FileNames.normalizeExtension(fileName);
      if(!normalizeExtension.equals(fileName)) {
         // Appending the empty string adds nothing to the message.
         String message = (new StringBuilder()).append(strings[1]).append(fileName).append(strings[5]).append(normalizeExtension).append("").toString();
         if(!Application.isShuttingDown()) {
            this.showWarning(message);
         }

         // The normalized name replaces the original even when the warning was suppressed, so the
         // existence check and the handler both use it.
         fileName = normalizeExtension;
      }

      // An existing file only produces a warning and does not stop the command.
      if(new File(fileName).exists()) {
         this.showWarning((new StringBuilder()).append(strings[6]).append(fileName).append(strings[2]).toString());
      }

      return this.handler.checkFileEntry(fileName);
   }

   @Override
   protected void validate() throws AppException3 {
      if(this.arguments.size() != 1) {
         // The error message embeds the command's own name between two table fragments.
         throw new AppException3((new StringBuilder()).append(strings[0]).append(this.getName()).append(strings[4]).toString());
      }
   }

   /**
    * Only chunks shorter than two characters get an extra XOR with '3' before the shared decoding
    * step.
    */
   private static char[] toChars(String arg) {
      char[] charArray = arg.toCharArray();
      if(charArray.length < 2) {
         charArray[0] ^= '3';
      }

      return charArray;
   }

   /**
    * Each character is XORed with key ^ mask, where the mask cycles with period 7. For example,
    * position 8 gives 8 % 7 = 1 and therefore mask 'm'. Applying the same key twice restores the
    * input. The result is interned, so equal decoded strings share one instance.
    */
   private static String decrypt(int key, char[] arg) {
      int length = arg.length;

      for(int i = 0; i < length; ++i) {
         int mask;
         switch(i % 7) {
         case 0:
            mask = '`';
            break;
         case 1:
            mask = 'm';
            break;
         case 2:
            mask = '}';
            break;
         case 3:
            mask = '}';
            break;
         case 4:
            mask = '~';
            break;
         case 5:
            mask = 4;
            break;
         default:
            mask = 51;
         }

         arg[i] = (char)(arg[i] ^ (key ^ mask));
      }

      return new String(arg).intern();
   }
}
