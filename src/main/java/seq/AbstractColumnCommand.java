package seq;

import java.io.IOException;

import seq.app.Application;
import seq.utilities.CharEncoding;
import seq.utilities.SafeFileWriter;

/**
 * Writes an alignment with a first line giving the number of rows and columns, each row led by its
 * name in a field of ten characters; a subclass lays out the lines of residues.
 */
public abstract class AbstractColumnCommand extends BaseColumn {
   private final int nameWidth = 10;

   AbstractColumnCommand(String path, int type) {
      super(path, type);
   }

   abstract void renderLines(SafeFileWriter writer, SequenceRecord[] records) throws IOException, StatusException;

   @Override
   char getSeparator() {
      return '-';
   }

   @Override
   CharEncoding createFormat() {
      return new CharEncoding(1, false, Application.getSequenceDoc().getTitleChars());
   }

   @Override
   void writeHeader(SafeFileWriter writer) throws IOException {
      writer.writeLine(" " + getFormatValue() + " " + getRowCount());
   }

   @Override
   void writeRecords(SafeFileWriter writer, SequenceRecord[] records) throws IOException, StatusException {
      renderLines(writer, records);
   }

   @Override
   void writeFooter(SafeFileWriter writer) throws IOException {
   }

   /** Columns of each written row. */
   int getRowCount() {
      return getBodyLength();
   }

   /** Appends the name of the record cut or padded to the name field. */
   void appendPadded(SequenceRecord record, StringBuffer buffer) {
      String name = record.name;
      if (name.length() > nameWidth) {
         name = name.substring(0, nameWidth);
      }
      buffer.append(name);
      for (int i = name.length(); i < nameWidth; ++i) {
         buffer.append(' ');
      }
   }

   /** Appends the given number of spaces, then the text in groups of the given width separated by a space. */
   void appendText(String text, StringBuffer buffer, int groupWidth, int indent) {
      for (int i = 0; i < indent; ++i) {
         buffer.append(' ');
      }
      for (int i = 0; i < text.length(); i += groupWidth) {
         if (i > 0) {
            buffer.append(' ');
         }
         buffer.append(text, i, Math.min(i + groupWidth, text.length()));
      }
   }
}
