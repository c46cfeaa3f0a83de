/*
 * Writes each record of a DataWriter as two FASTA entries under the same header, one with its
 * characters resolved with the forward flag set and one with it cleared. The characters come from
 * the inherited getSequence, with the gap character taken from the application preferences. Output
 * lines hold at most 50 characters, and isChunked reports this chunked layout to the base writer.
 */
package seq;

import java.io.IOException;

import seq.app.AlignIRApp;
import seq.utilities.NucleotideUtils;

public class ChunkWriter extends FastaWriter {
   /**
    * Preference key used to look up the gap character; it is built once, when the class loads.
    */
   private static final String delimiter = decodeString(120, decodeChars(""));

   public ChunkWriter(String name) {
      super(name);
   }

   @Override
   void writeSequence(DataWriter data, String name) throws IOException {
      int count = data.getRecordCount();

      for(int index = 0; index < count; ++index) {
         Record3 record = data.getRecord(index);
         writeHeader(record);
         // The forward pass is written first, then the same header is repeated for the pass with
         // forward false.
         this.writeChunks(record, true);
         writeHeader(record);
         this.writeChunks(record, false);
      }

   }

   void writeChunks(Record3 record, boolean forward) throws IOException {
      // Only the first character of the stored preference is used. When the key is unset, the gap
      // character defaults to '-'.
      char gapChar = AlignIRApp.getPreferences().getProperty(delimiter, String.valueOf('-')).charAt(0);
      String sequence = super.getSequence(gapChar);
      char[] chars = NucleotideUtils.resolveAll(sequence.toCharArray(), forward);
      StringBuffer buffer = new StringBuffer();
      int index = 0;

      // Writes the characters in lines of at most 50.
      while(index < chars.length) {
         // The inner loop fills one line of up to 50 characters. For example, 120 characters give
         // lines of 50, 50 and 20. An empty array writes no line, because the outer loop never
         // runs.
         while(buffer.length() < 50 && index < chars.length) {
            buffer.append(chars[index++]);
         }

         this.output.writeLine(new String(buffer));
         buffer = new StringBuffer();
      }

   }

   @Override
   boolean isChunked() {
      return true;
   }

   /**
    * Only a one-character array is altered, by XOR with 108; any other array is returned
    * unchanged.
    */
   private static char[] decodeChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 108);
      }

      return chars;
   }

   /**
    * XORs each character with the key and with one of seven values chosen by its position mod 7,
    * then returns the interned result.
    */
   private static String decodeString(int key, char[] chars) {
      int length = chars.length;
      int index = 0;

      while(true) {
         if(length <= index) {
            return (new String(chars)).intern();
         }

         chars[index] = (char)(chars[index] ^ key ^ (index % 7 == 0?108:(index % 7 == 1?109:(index % 7 == 2?53:(index % 7 == 3?74:(index % 7 == 4?66:(index % 7 == 5?69:108)))))));
         ++index;
      }
   }
}
