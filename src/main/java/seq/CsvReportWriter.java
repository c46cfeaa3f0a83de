package seq;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * Write a text file with summary information about the single-line sequence
 * data in a *seq file.
 */
public class CsvReportWriter
{
    private SequenceStats stats;
    private DataSource2 source;

    private boolean writeHeaderEnabled;
    private boolean writeItemsEnabled;
    private boolean writeRecordsEnabled;
    private char separator;

    // Labels
    private final String projectTitle;
    private final String generatedDate;
    private final String projectOwner;
    private final String itemCount;
    private final String recordCount;
    private final String measureSumLabel;
    private final String measureAverageLabel;
    private final String lengthAverageLabel;
    private final String symbolCountAverageLabel;
    private final String valueAverageLabel;

    private final String sectionKeyA;
    private final String sectionKeyB;
    private final String sectionKeyC;

    private final String columnKeyA;
    private final String columnKeyB;
    private final String columnKeyC;
    private final String columnKeyD;

    private final String itemKeyA;
    private final String itemKeyB;
    private final String itemKeyC;
    private final String itemKeyD;
    private final String itemKeyE;
    private final String itemKeyF;
    private final String itemKeyG;
    private final String itemKeyH;

    private final int ordinalZero;
    private final int ordinalOne;
    private final int ordinalTwo;
    private final int ordinalThree;
    private final int ordinalFour;
    private final int ordinalFive;
    private final int ordinalSix;
    private final int ordinalSeven;
    
    private final int ordinalEight;
    private final int statusZero;
    private final int statusOne;
    private final int statusTwo;
    private final int statusThree;
    private final int statusFour;
    private final int statusFive;
    private final int statusSix;
    private final int statusSeven;

    private final boolean strictMode = false;

    private static final String[] strings;

    // Decodes the packed label table in two parts, each with its own key.
    static
    {
        String[] decoded = new String[26];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0016';
        int key = 90;
        int position = -1;
        boolean secondPart = false;
        if (packedLength > 0) while (true)
        {
            position++;
            decoded[index++] = decode(key, unmask(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart)
                break;
            secondPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u000b';
            key = 47;
            position = -1;
        }
        strings = decoded;
    }


    /**
     * Constructs a text file writer with a specified field separator.
     * @param separator the field separator.
     */
    public CsvReportWriter(char separator)
    {
        projectTitle = strings[22];
        generatedDate = strings[4];
        projectOwner = strings[7];
        itemCount = strings[12];
        recordCount = strings[23];
        measureSumLabel = strings[5];
        measureAverageLabel = strings[1];
        lengthAverageLabel = strings[0];
        symbolCountAverageLabel = strings[9];
        valueAverageLabel = strings[6];

        sectionKeyA = strings[24];
        sectionKeyB = strings[8];
        sectionKeyC = strings[16];

        columnKeyA = strings[15];
        columnKeyB = strings[18];
        columnKeyC = strings[17];
        columnKeyD = strings[25];

        itemKeyA = strings[11];
        itemKeyB = strings[13];
        itemKeyC = strings[2];
        itemKeyD = strings[14];
        itemKeyE = strings[15];
        itemKeyF = strings[3];
        itemKeyG = strings[10];
        itemKeyH = strings[11];

        ordinalZero = 0;
        ordinalOne = 1;
        ordinalTwo = 2;
        ordinalThree = 3;
        ordinalFour = 4;
        ordinalFive = 5;
        ordinalSix = 6;
        ordinalSeven = 7;

        ordinalEight = 8;
        statusZero = 0;
        statusOne = 1;
        statusTwo = 2;
        statusThree = 3;
        statusFour = 4;
        statusFive = 5;
        statusSix = 6;
        statusSeven = 7;

        writeRecordsEnabled = true;
        writeItemsEnabled = true;
        writeHeaderEnabled = true;
        this.separator = separator;
    }

    /**
     * Write the *seq statistics file to a specified file.
     * @param file the specified output file.
     * @param source the specified source data.
     * @throws IOException if a stream error occurs.
     */
    public void write(File file, DataSource2 source) throws IOException
    {
        CsvWriter writer = null;
        try
        {
            this.source = source;
            stats = new SequenceStats(source);
            writer = new CsvWriter(separator, file, true);
            if (writeHeaderEnabled)
                writeHeader(writer);
            if (writeItemsEnabled)
                writeItems(writer);
            if (writeRecordsEnabled)
                writeRecords(writer);
        }
        finally
        {
            if (writer != null)
                writer.close();
        }
    }

    /**
     * Writes the header section, containing auxiliary information for the
     * single-line sequence data in the *seq file.
     * @param writer the text writer.
     * @throws IOException if a stream error occurs.
     */
    private void writeHeader(CsvWriter writer) throws IOException
    {
        writer.writePair(projectTitle, source.getProjectTitle());
        DateFormat format = DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.SHORT);
        String date = format.format(new Date(System.currentTimeMillis()));
        writer.writePair(generatedDate, date);
        writer.writePair(projectOwner, source.getProjectOwner());
        writer.writePair(itemCount, Integer.toString(stats.getSectionCount()));
        writer.writePair(recordCount, Integer.toString(stats.getCellCount()));
        writer.writePair(measureSumLabel, Integer.toString(stats.getTotalCharCount(false)));

        writer.writePair(measureAverageLabel, Integer.toString(stats.getMeanCharCount(false)));

        writer.writePair(lengthAverageLabel, Integer.toString(stats.getMeanScore()));
        writer.writePair(symbolCountAverageLabel, Integer.toString(stats.getMeanSymbolCount()));
        writer.writePair(valueAverageLabel, Integer.toString(stats.getMeanSupportCount()));
        writer.endSection();
    }

    /**
     * Writes the section table, containing auxiliary information for the
     * single-line sequence data in the *seq file.
     * @param writer the text writer.
     * @throws IOException if a stream error occurs.
     */
    private void writeItems(CsvWriter writer) throws IOException
    {
        writeItemHeader(writer);
        int size;
        size = stats.getSectionCount();
        for (int i = 0; i < size; ++i)
            writeItem(writer, i);
        writer.endSection();
    }

    /**
     * Writes a single section entry, containing auxiliary information for the
     * single-line sequence data in the *seq file.
     * @param writer the text writer.
     * @param index the section number.
     * @throws IOException if a stream error occurs.
     */
    private void writeItem(CsvWriter writer, int index) throws IOException
    {
        String[] values = new String[8];
        values[ordinalZero] = stats.getSectionDescription(index);
        values[ordinalOne] = Integer.toString(stats.getSectionLength(index));
        values[ordinalTwo] = Integer.toString(stats.getSectionSymbolCount(index));
        values[ordinalThree] = Integer.toString(stats.getSectionSupportCount(index));
        values[ordinalFour] = Float.toString(stats.getSectionMatchRatio(index));
        double rate = stats.getSectionWeight(index);
        values[ordinalFive] = new DecimalFormat(strings[21]).format(rate);
        values[ordinalSix] = stats.getSectionName(index);
        values[ordinalSeven] = stats.getSectionLabel(index);
        writer.writeRow(values);
    }

    /**
     * Writes a single header description for a section.
     * @param writer the text writer.
     * @throws IOException if a stream error occurs.
     */
    private void writeItemHeader(CsvWriter writer) throws IOException
    {
        String[] values = new String[8];
        values[ordinalZero] = sectionKeyA;
        values[ordinalOne] = sectionKeyB;
        values[ordinalTwo] = sectionKeyC;
        values[ordinalThree] = columnKeyA;
        values[ordinalFour] = columnKeyB;
        values[ordinalFive] = columnKeyC;
        values[ordinalSix] = columnKeyD;
        values[ordinalSeven] = itemKeyA;
        writer.writeRow(values);
    }

    /**
     * Writes a single header description for a cell.
     * @param writer the text writer.
     * @throws IOException if a stream error occurs.
     */
    private void writeTableHeader(CsvWriter writer) throws IOException
    {
        String[] values = new String[7];
        values[ordinalZero] = itemKeyB;
        values[ordinalOne] = itemKeyC;
        values[ordinalTwo] = itemKeyD;
        values[ordinalThree] = itemKeyE;
        values[ordinalFour] = itemKeyF;
        values[ordinalFive] = itemKeyG;
        values[ordinalSix] = itemKeyH;
        writer.writeRow(values);
    }

    /**
     * Writes the sequence table, containing the single-line sequence data
     * in the *seq file.
     * @param writer the text writer.
     * @throws IOException if a stream error occurs.
     */
    private void writeRecords(CsvWriter writer) throws IOException
    {
        writeTableHeader(writer);
        for (int i = 0; i < stats.getCellCount(); ++i)
            writeRecord(writer, i);
        writer.endSection();
    }

    /**
     * Writes a single sequence entry, containing the single-line sequence data
     * in the *seq file.
     * @param writer the text writer.
     * @param index the sequence number.
     * @throws IOException if a stream error occurs.
     */
    private void writeRecord(CsvWriter writer, int index) throws IOException
    {
        String[] values = new String[7];
        values[ordinalZero] = stats.getCellName(index);
        values[ordinalOne] = stats.getCellText(index);
        values[ordinalTwo] = Integer.toString(stats.getCellCharCount(index, false));
        values[ordinalThree] = Integer.toString(stats.getCellScore(index));
        values[ordinalFour] = flagLabel(index);
        values[ordinalFive] = Integer.toString(stats.getCellOffset(index));
        values[ordinalSix] = stats.getCellOwnerLabel(index);
        writer.writeRow(values);
    }

    /**
     * Gets the flag label for annotated sequence entries.
     * @param index the index for the sequence entry.
     * @return the flag label.
     */
    String flagLabel(int index)
    {
        String label;
        label = stats.isCellActive(index) ? strings[19] :
                strings[20];
        return label;
    }

    /**
     * Sets whether the header section is written.
     * @param value true if written, false otherwise.
     */
    public void setWriteHeader(boolean value)
    {
        writeHeaderEnabled = value;
    }

    /**
     * Sets whether the section table is written.
     * @param value true if written, false otherwise.
     */
    public void setWriteItems(boolean value)
    {
        writeItemsEnabled = value;
    }

    /**
     * Sets whether the sequence table is written.
     * @param value true if written, false otherwise.
     */
    public void setWriteRecords(boolean value)
    {
        writeRecordsEnabled = value;
    }

    private static char[] unmask(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x6c;
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; ++i)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 65;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
