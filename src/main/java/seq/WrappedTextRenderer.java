/*
 * Writes sequence records as stacked blocks of up to 50 columns. Each block has one line per
 * record and ends with a blank line. In the first block, each line starts with the base class's
 * padded record output; later blocks use offset 11 instead. After each block, it checks for
 * cancellation and reports progress through the application's status interface.
 */
package seq;

import java.io.IOException;

import seq.app.Application;
import seq.utilities.SafeFileWriter;
import seq.utilities.StatusMessageInterface;

public class WrappedTextRenderer extends AbstractColumnCommand {
   private final int chunkLength = 50;
   private final int indentWidth = 5;
   /**
    * Built once at class load by the decode method below.
    */
   private static final String cancelMessage = decode(126, toChars(""));

   public WrappedTextRenderer(String name) {
      super(name, 130);
   }

   @Override
   void renderLines(SafeFileWriter writer, SequenceRecord[] records) throws IOException, StatusException {
      int lastColumn = -1;
      int rowCount = super.getRowCount();
      StatusMessageInterface status = Application.getStatusMessageInterface();

      // With a row count of 0 the loop never runs, so nothing is written.
      while(lastColumn < rowCount - 1) {
         int start = lastColumn + 1;
         // Block bounds are inclusive. A row count of 120 gives 0–49, 50–99 and 100–119.
         int end = Math.min(start + 50 - 1, rowCount - 1);

         for(int index = 0; index < records.length; ++index) {
            StringBuffer buffer = new StringBuffer();
            SequenceRecord record = records[index];
            int offset;
            if (start == 0) {
               super.appendPadded(record, buffer);
               offset = 1;
            } else {
               offset = 11;
            }

            // The substring end is exclusive, hence end + 1. Each record's sequence must reach at
            // least end + 1 chars, or substring throws.
            String text = record.sequence.substring(start, end + 1);
            super.appendText(text, buffer, 5, offset);
            writer.appendLine(new String(buffer));
         }

         writer.writeBlankLine();
         lastColumn = end;
         // Cancellation is checked only between blocks, so a block that has begun is written in
         // full.
         if (status.isProcessCanceled()) {
            throw new StatusException(cancelMessage);
         }

         // Integer division: with 120 rows, the first block reports 49 * 100 / 120 = 40, and the
         // last reports 119 * 100 / 120 = 99.
         status.setProgress(lastColumn * 100 / rowCount);
      }

   }

   /**
    * Only a string of exactly one char is altered, so an empty string passes through unchanged.
    */
   private static char[] toChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         int masked = chars[0] ^ 113;
         chars[0] = (char)masked;
      }

      return chars;
   }

   // Reverses the XOR masking of an embedded string.
   private static String decode(int seed, char[] chars) {
      // Masks cycle every 7 positions, and each char is XORed in place with the seed XOR its mask.
      // Position 0 with seed 126 uses 126 ^ 14 = 112.
      int length = chars.length;
      int pos = 0;
      char[] buffer = chars;

      for(int key = seed; length > pos; ++pos) {
         int mask;
         switch(pos % 7) {
         case 0:
            mask = 14;
            break;
         case 1:
            mask = 86;
            break;
         case 2:
            mask = 63;
            break;
         case 3:
            mask = 28;
            break;
         case 4:
            mask = 104;
            break;
         case 5:
            mask = 71;
            break;
         default:
            mask = 113;
         }

         buffer[pos] = (char)(buffer[pos] ^ (key ^ mask));
      }

      return (new String(buffer)).intern();
   }
}
