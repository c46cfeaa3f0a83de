/*
 * Wraps BatchWriter so that constructing it prints a message and turns useCache off.
 * insertChildRows and insertBlob each log a message with getTarget() through StatementFactory.log
 * before they delegate to the superclass. The messages come from a table decoded once in the
 * static initializer.
 */
package seq;

import java.io.IOException;

public class LoggingWriter extends BatchWriter {
   private static final String[] messages;

   public LoggingWriter(String name, int size) {
      super(name, size);
      // Set after the superclass constructor has run, so it overrides whatever value the base
      // class gave useCache.
      this.useCache = false;
      System.out.println(messages[0]);
   }

   @Override
   void insertChildRows() throws IOException {
      // The log entry is written before the superclass does its work, so it appears even when the
      // insert throws.
      StatementFactory.log(messages[2], this.getTarget());
      super.insertChildRows();
   }

   @Override
   void insertBlob() throws IOException {
      // Uses a different table entry from insertChildRows, so the two operations can be told apart
      // in the log.
      StatementFactory.log(messages[1], this.getTarget());
      super.insertBlob();
   }

   static {
      // Decodes the packed string table: each chunk is prefixed by its length.
      String[] decoded = new String[3];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      // The initial chunk length; each later chunk length is read from the character after the
      // previous chunk.
      char chunkLength = '$';
      int index = -1;

      if (dataLength > 0) while(true) {
         index++;
         String value = decodeString(18, toCharArray(data.substring(index, index + chunkLength)));
         decoded[count++] = value;
         if ((index += chunkLength) >= dataLength) {
            break;
         }

         chunkLength = data.charAt(index);
      }

      messages = decoded;
   }

   /**
    * Only single-character chunks receive this extra XOR.
    */
   private static char[] toCharArray(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 124;
      }

      return chars;
   }

   /**
    * Characters are XORed with the key and a mask that cycles every seven positions, then the
    * string is interned.
    */
   private static String decodeString(int key, char[] chars) {
      int position = 0;

      while(chars.length > position) {
         char current = chars[position];
         int mask;
         switch(position % 7) {
         case 0:
            mask = 107;
            break;
         case 1:
            mask = 21;
            break;
         case 2:
            mask = 120;
            break;
         case 3:
            mask = 43;
            break;
         case 4:
            mask = 70;
            break;
         case 5:
            mask = 49;
            break;
         default:
            mask = 124;
         }

         chars[position] = (char)(current ^ (key ^ mask));
         ++position;
      }

      return (new String(chars)).intern();
   }
}
