/*
 * Writes each ResultRecord as one database row. processFile builds a prepared statement from a
 * running counter and the record's stamp, type and text, executes it and closes it. Any
 * SQLException is rethrown as an IOException that carries the SQL error as its cause, so callers
 * see only I/O failures. finish does nothing.
 */
package seq;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import seq.utilities.ResultRecord;

public class StatementWriter extends BatchTask {
   private static final String[] messages;
   /**
    * Per-instance counter that starts at 0, so the first record handled is numbered 0.
    */
   private int num = 0;

   StatementWriter() throws IOException {
   }

   @Override
   public void processFile(ResultRecord record) throws IOException {
      PreparedStatement statement = null;

      try {
         // The post-increment passes the count before this record and advances it even if creation
         // or execution then fails, so a failed record still uses up its number.
         statement = StatementFactory.createStatement(this.num++, record.getStamp(), record.getType(), record.getText());
         statement.executeUpdate();
      } catch (SQLException e) {
         IOException failure = new IOException(messages[0]);
         failure.initCause(e);
         throw failure;
      } finally {
         // statement is still null when createStatement itself threw, and then there is nothing to
         // close.
         if (statement != null) {
            try {
               statement.close();
            } catch (SQLException e) {
               // If executing and closing both fail, this exception thrown from the finally block
               // is the one that propagates.
               IOException failure = new IOException(messages[1]);
               failure.initCause(e);
               throw failure;
            }
         }

      }

   }

   @Override
   public void finish() {
   }

   /**
    * Single-char strings get their char XORed with 103, and an empty string would fail at
    * chars[0].
    */
   private static char[] toChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         int masked = chars[0] ^ 103;
         chars[0] = (char)masked;
      }

      return chars;
   }

   // Reverses the XOR masking of an embedded string.
   private static String decode(int seed, char[] chars) {
      // Keys come from the seed XOR a mask that cycles every 7 positions. For seed 63 at position
      // 0, the key is 63 ^ 55 = 8.
      int length = chars.length;
      int pos = 0;
      char[] buffer = chars;

      for(int key = seed; length > pos; ++pos) {
         int mask;
         switch(pos % 7) {
         case 0:
            mask = 55;
            break;
         case 1:
            mask = 103;
            break;
         case 2:
            mask = 4;
            break;
         case 3:
            mask = 51;
            break;
         case 4:
            mask = 127;
            break;
         case 5:
            mask = 118;
            break;
         default:
            mask = 103;
         }

         buffer[pos] = (char)(buffer[pos] ^ (key ^ mask));
      }

      return (new String(buffer)).intern();
   }

   static {
      // Two slots, filled from chunks that are each preceded by a length char; the first length is
      // 29. Each chunk is decoded with seed 63, and the loop runs only when the packed text is
      // non-empty.
      String[] decoded = new String[2];
      int index = 0;
      String packed = "";
      int length = "".length();
      char chunkLength = '\u001d';
      int pos = -1;

      if (length > 0) while(true) {
         ++pos;
         String chunk = decode(63, toChars(packed.substring(pos, pos + chunkLength)));
         decoded[index++] = chunk;
         if ((pos += chunkLength) >= length) {
            break;
         }

         chunkLength = packed.charAt(pos);
      }

      messages = decoded;
   }
}
