/*
 * Writes an ItemList3 to a text file in three sections. First comes each alias line, then a block
 * of fixed-column lines (one per FileClassifier record) framed by two table strings, then each
 * hint line. write opens the file, calls writeHeader, writeRecords and writeFooter in that order
 * on one BufferedWriter, and then closes it. Record lines are aligned by padTo against the three
 * column widths set in the constructor. The static initializer fills the shared strings table once
 * using toCharArray and decryptString, and the constructor, writeRecords and the exception
 * handlers read entries from it by index.
 */
package seq;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public class AlignmentWriter2  {
    private final String prefix;
    private final String suffix;
    private final String newline;
    private final int column1Width;
    private final int column2Width;
    private final int column3Width;
    /**
     * Shared by all instances and filled once by the static block with six entries. Indices 0 and
     * 5 frame the record block, 2 and 3 become exception messages, and 4 and 1 go to prefix and
     * suffix.
     */
    private static final String[] strings;
    
    // Decodes the string table: two encoded blobs, split into length-prefixed chunks
    static
    {
        String[] magic=new String[6];
        int offset=0;
        String combined="";
        int expectedTotal="".length();
        char chunkLen=16;
        int position=-1;
        // The loop runs only when the first blob's length is positive. Each pass cuts chunkLen
        // chars starting at position. The char right after a chunk supplies the next chunk's
        // length, and the position++ at the top of the next pass skips that char. Stage -1 (the
        // default case) reads the first blob with key 55. Once that blob is used up, the variables
        // are reset for the second blob with key 86 and stage 0, and the end of the second blob
        // leaves both loops.
        if (expectedTotal > 0) outer:
        while (true)
        {
            int decryptKey=55;
            position++;
            String strChunk=combined.substring(position,position+chunkLen);
            int stage=-1;
            while (true)
            {
                String slice=decryptString(decryptKey,toCharArray(strChunk));
                switch (stage)
                {
                    case 0:
                    {
                        magic[offset++]=slice;
                        if ((position+=chunkLen)<expectedTotal)
                        {
                            chunkLen=combined.charAt(position);
                            break;
                        }
                        break outer;
                    }
                    
                    default:
                    {
                        magic[offset++]=slice;
                        if ((position+=chunkLen)<expectedTotal)
                        {
                            chunkLen=combined.charAt(position);
                            continue outer;
                        }
                        // Switches to the second blob. Its first chunk length is the constant 15
                        // rather than a stored char, and position -1 becomes 0 after the increment
                        // below.
                        combined="";
                        expectedTotal="".length();
                        chunkLen=15;
                        position=-1;
                        break;
                    }
                }
                decryptKey=86;
                position++;
                strChunk=combined.substring(position,position+chunkLen);
                stage=0;
            }
        }
        strings=magic;
    }
    
    
    public AlignmentWriter2()
    {
        String []s=strings;
        
        newline="\n";
        prefix=s[4];
        
        suffix=s[1];
        column1Width=40;
        column2Width=60;
        column3Width=80;
    }
    
    /**
     * Sections go out in header, records, footer order through a new FileWriter, which replaces
     * any existing file content. FileNotFoundException is caught first because it is a subclass of
     * IOException. Each is rethrown as a new exception of the same type carrying a message from
     * the table.
     */
    public void write(final String fileName, final ItemList3 items) throws FileNotFoundException, IOException
    {
        BufferedWriter writer = null;
        try
        {
            File file = new File(fileName);
            FileWriter fwriter = new FileWriter(file);
            writer=new BufferedWriter(fwriter);
            writeHeader(items,writer);
            writeRecords(items,writer);
            writeFooter(items,writer);
        }
        catch (final FileNotFoundException ioe)
        {
            throw new FileNotFoundException(strings[3]);
        }
        catch (final IOException ioe2)
        {
            throw new IOException(strings[2]);
        }
        
        finally
        {
            // writer stays null when opening the file fails, so close runs only on a writer that
            // was created. Closing the BufferedWriter flushes buffered output and closes the
            // underlying FileWriter.
            if (writer != null) writer.close();
        }
        
    }
    
    private void writeHeader(final ItemList3 records,
    final BufferedWriter writer) throws IOException
    {
        final String[] aliases = records.getAliases();
        for (int i = 0; i < aliases.length; ++i)
        {
            writer.write(aliases[i]+"\n");
        }
    }
    
    private void writeRecords(final ItemList3 records,
    final BufferedWriter writer) throws IOException
    {
        writer.write(strings[0]);
        // size is read once before the loop, and records are fetched by index from 0 to size-1.
        for (int recordCount = records.size(), i = 0; i < recordCount; ++i)
        {
            writeRecord(records.get(i), writer);
        }
        writer.write(strings[5]);
    }
    
    /**
     * Writes the record's tags one per line, then one line with type, subtype, category and
     * extension starting at or after columns 0, 40, 60 and 80.
     */
    private void writeRecord(final FileClassifier record,
     final BufferedWriter writer) throws IOException
    {
        final String space = " ";
        String separator="";
        final String type = record.getPrimaryType();
        final String subtype = record.getSubType();
        final String description = record.getCategory();
        final String extensions = record.getExtension();
        String enabled="";
        enabled=(record.isEnabled()?"":"");
        final String[] tags = record.getTags();
        for (int i = 0; i < tags.length; ++i)
        {
            writer.write(tags[i]+"\n");
        }
        // Example: type "abc" gives "abc " of length 4, which is padded to 40, so the subtype
        // starts at index 40. If a field already reaches past the next width, padTo adds nothing
        // and the next field follows right after its single space.
        final StringBuffer line = new StringBuffer(enabled+separator+type+separator+space);
        this.padTo(line, column1Width);
        line.append(subtype + space);
        this.padTo(line, column2Width);
        line.append(description + space);
        this.padTo(line, column3Width);
        line.append(extensions+"\n");
        writer.write(new String(line));
    }
    
    /**
     * Appends spaces until line is length chars long. A line already at or past length is left
     * unchanged, so padding never truncates.
     */
    private void padTo(final StringBuffer line, final int length)
    {
        final String space = " ";
        while (line.length() < length)
        {
            line.append(space);
        }
    }
    
    private void writeFooter(final ItemList3 records,
      final BufferedWriter writer) throws IOException
    {
        final String[] hints = records.getHints();
        for (int i = 0; i < hints.length; ++i)
        {
            writer.write(hints[i]+"\n");
        }
    }
    
    
    /**
     * A one-char chunk has that char XORed with 46 before decryptString runs, while longer chunks
     * pass through unchanged. An empty chunk would throw ArrayIndexOutOfBoundsException at arr[0].
     */
    private static char[] toCharArray(String str)
    {
        char[] arr=str.toCharArray();
        if (arr.length<2) arr[0]^=46;
        return arr;
    }
    
    /**
     * XORs each char in place with key and with a constant picked by its index mod 7, so the
     * constants repeat every seven chars. For example, index 8 uses 8 % 7 = 1, the 116 constant.
     * The input array is overwritten, and the result is interned so that equal entries share one
     * String.
     */
    private static String decryptString(int key,char[] encString)
    {
        int i=0;
        while (encString.length>i)
        {
            int part=i%7;
            char ch=encString[i];
            switch (part)
            {
                case 0: encString[i]=(char)(key^ch^88); break;
                case 1: encString[i]=(char)(key^ch^116); break;
                case 2: encString[i]=(char)(key^ch^38); break;
                case 3: encString[i]=(char)(key^ch^64); break;
                case 4: encString[i]=(char)(key^ch^10); break;
                case 5: encString[i]=(char)(key^ch^17); break;
                default: encString[i]=(char)(key^ch^46); break;
            }
            i++;
        }
        return(new String(encString).intern());
    }
}
