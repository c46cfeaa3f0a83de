/*
 * Writes an alignment report body in blocks of up to 48 columns: each record gets one line per
 * block, holding its padded name and that slice of its sequence, and a blank line separates
 * blocks. After each block it checks the shared status interface for cancellation and reports
 * progress. Fixed texts come from a four-entry label table that a static block unpacks once, using
 * its own seeds and key cycle.
 */
package seq;

import java.io.IOException;

import seq.app.Application;
import seq.utilities.SafeFileWriter;
import seq.utilities.StatusMessageInterface;

/**
 *  Report writer that writes the sequences in blocks of columns.
 */
public class AlignmentWriter3 extends AbstractReportWriter
{
    //   Number of columns per block
    
    private final int blockSize = 48;
    
    /**
     * Passed to appendColumns as the width argument for each block.
     */
    private final int columnWidth = 3;
    
    public AlignmentWriter3(String Path)
    {
        // Passes the path and the fixed value 120 to the base writer.
        super (Path, 120);
    }

    @Override
    void writeRecords (SafeFileWriter writer, SequenceRecord records[])
         throws IOException, StatusException
    {
        // The name width is the longest record name, so every sequence slice starts in the same
        // column.
        int nameSize = maxNameLength (records);
        // startIndex is the last column already written, with -1 meaning none; a body length of 0
        // skips the loop.
        int startIndex = -1;
        int alignmentLength = super.getBodyLength();
        StatusMessageInterface message = Application.getStatusMessageInterface();

        while (startIndex < alignmentLength - 1)
        {
            int start = startIndex + 1;
            // stop is inclusive: with 100 columns the blocks are 0–47, 48–95 and 96–99. Each
            // sequence must be at least the body length, or substring throws.
            int stop = Math.min (start + blockSize - 1,
                                 alignmentLength - 1);
            for (int i = 0; i < records.length; i++)
            {
                StringBuffer sb = new StringBuffer();
                SequenceRecord record = records[i];
                appendPadded (record, sb, nameSize);
                super.appendColumns (record.sequence.substring(start, stop + 1), sb,
                    columnWidth, 0);
                writer.appendLine (new String (sb));
            }
            writer.writeBlankLine();
            startIndex = stop;
            // Cancellation is checked once per block, so a block already written stays in the file
            // when StatusException is thrown.
            if (message.isProcessCanceled())
                throw new StatusException (LABELS [1]);
            // Percent of columns done: with 100 columns, the first block reports 47 * 100 / 100 =
            // 47, and the last block reports 99, not 100.
            message.setProgress (startIndex * 100 / alignmentLength);
        }
    }

    /**
     *  Returns the body text of this report, built around the prefix.
     */
     
     @Override
     String getBody()
     {
         // The body is the first label, then the prefix, then the fourth and third labels in that
         // order.
         String opening = LABELS [0];
         return opening + getPrefix() + LABELS [3] + LABELS [2] + "";
    }
   
    
    private static final String [] LABELS;

    //  Unpacks the encoded label strings.

    static
    {
        // Same chunk walk as the options panel: each chunk after the first is preceded by its
        // length char, and two packed parts are read with different seeds.
        String [] labels = new String [4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u0015';
        int position = -1;
        int seed = 23;
        boolean lastPart = false;
        if (packedLength > 0) while (true)
        {
            position++;
            labels [count++] = decode (seed,
                prepare (packed.substring (position, position + chunkLength)));
            if ((position += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt (position);
                continue;
            }
            if (lastPart)
                break;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\n';
            position = -1;
            seed = 68;
            lastPart = true;
        }
        LABELS = labels;
    }

    /**
     * A one-char chunk gets an extra XOR with 0x5b, and longer chunks pass unchanged.
     */
    private static char [] prepare (String s)
    {
        char [] chars = s.toCharArray();
        if (chars.length < 2)
            chars [0] ^= 0x5b;
        return chars;
    }

    /**
     * XORs each char with seed ^ key, with key cycling by position modulo 7; for example, with
     * seed 23, position 0 uses key 114, giving mask 101.
     */
    private static String decode (int seed, char [] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 7)
            {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 53;
                    break;
                case 4:
                    key = 49;
                    break;
                case 5:
                    key = 110;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars [i] = (char) (chars [i] ^ (seed ^ key));
        }
        return new String (chars).intern();
    }
}
