/*
 * Turns an alignment item into text records and has the subclasses write them, in the order
 * header, records, footer, through one file writer. write first stores the item and the column
 * count. The subclass hooks can then read them through getBodyLength, getFormatLabel and
 * getFormatValue while they write. Those three read state that write sets, so they only hold
 * values once write has begun.
 */
package seq;

import java.io.IOException;
import java.sql.Connection;

import seq.utilities.CharEncoding;
import seq.utilities.SafeFileWriter;

/** Writes an alignment as a text report: a header, its rows (name and residues) in columns, a footer. */
public abstract class BaseColumn extends BaseWriter2 {
    private Sequence2 item;
    private int length;

    BaseColumn(String path, int type) {
        super(path, type);
    }

    abstract char getSeparator();

    abstract CharEncoding createFormat();

    abstract void writeHeader(SafeFileWriter writer) throws IOException;

    abstract void writeRecords(SafeFileWriter writer, SequenceRecord[] records) throws IOException, StatusException;

    abstract void writeFooter(SafeFileWriter writer) throws IOException;

    @Override
    void write(Sequence2 item, String fileName, Connection connection) throws IOException, StatusException {
        this.item = item;
        ItemList rows = item.getItemList();
        CharEncoding format = createFormat();
        SequenceRecord[] records = new SequenceRecord[rows.getCount()];
        length = item.getAlignedLength();
        // The column count is the largest aligned length of the item and all its rows.
        for (int i = 0; i < records.length; i++)
            length = Math.max(length, rows.getItem(i).getAlignedLength());
        for (int i = 0; i < records.length; i++) {
            Sequence row = rows.getItem(i);
            StringBuilder text = new StringBuilder(length).append(row.getChars());
            // Rows shorter than the column count are padded with '-', so every record has at least
            // that many columns.
            while (text.length() < length)
                text.append('-');
            records[i] = new SequenceRecord(format.encode(row.getName(), 100, '_'), text.toString());
        }
        SafeFileWriter writer = new SafeFileWriter(path, fileName);
        try {
            writeHeader(writer);
            writeRecords(writer, records);
            writeFooter(writer);
        } finally {
            writer.close();
        }
    }

    /** Columns of the written alignment. */
    int getBodyLength() {
        return length;
    }

    String getFormatLabel() {
        return item.getName();
    }

    int getFormatValue() {
        return item.getItemList().getCount();
    }

    /** Appends the text in groups of the given width, separated by a space (also before the first when offset). */
    void appendColumns(String text, StringBuffer buffer, int width, int offset) {
        // With text ACGTACGT, width 3 and offset 0, this appends ACG TAC GT; with an offset above
        // 0 it appends a space first.
        for (int i = 0; i < text.length(); i += width) {
            if (i > 0 || offset > 0)
                buffer.append(' ');
            buffer.append(text, i, Math.min(i + width, text.length()));
        }
    }
}
