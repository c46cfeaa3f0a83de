package seq;

import java.io.IOException;

import seq.app.Application;
import seq.utilities.SafeFileWriter;
import seq.utilities.StatusMessageInterface;

/**
 * Writes the rows of an alignment one after the other: each row with its name
 * on its first line, its residues in lines of 50 columns, a blank line after it.
 */
public class CommandWriter extends AbstractColumnCommand {
   private final int chunkLength = 50;

   public CommandWriter(String name) {
      super(name, 131);
   }

   @Override
   void renderLines(SafeFileWriter writer, SequenceRecord[] records) throws IOException, StatusException {
      int rowCount = super.getRowCount();
      StatusMessageInterface status = Application.getStatusMessageInterface();

      for (int index = 0; index < records.length; ++index) {
         SequenceRecord record = records[index];
         for (int start = 0; start < rowCount; start += chunkLength) {
            int end = Math.min(start + chunkLength, rowCount);
            StringBuffer buffer = new StringBuffer();
            int offset;
            if (start == 0) {
               super.appendPadded(record, buffer);
               offset = 1;
            } else {
               offset = 11;
            }

            super.appendText(record.sequence.substring(start, end), buffer, 5, offset);
            writer.appendLine(new String(buffer));
         }

         writer.writeBlankLine();
         if (status.isProcessCanceled()) {
            throw new StatusException();
         }

         status.setProgress((index + 1) * 100 / records.length);
      }
   }
}
