/*
 * Reads one record's command file and applies it to an ExtendedRecord: a header section of keyword
 * lines, a records section of packets, a message block, a bytes block, and feature commands that
 * end at a blank line. process runs a capacity check, opens the file, runs the main loop in
 * processCommands and then closes the reader in a finally block. The field line is a cursor shared
 * by every section reader, and each one leaves in it the last line it read. After end of file,
 * verifyFlags requires that each of the four sections appeared. All keywords and message texts are
 * looked up by index in the static strings table.
 */
package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;
import seq.utilities.DateFormatter;
import seq.utilities.SizeException;

/**
 * A class to read a command file
 * and apply its sections to a record
 */

public class ScriptCommandReader extends FileSizeCheck 
{
    /**
     * When true, progress and each line read are traced to standard error; when false nothing is
     * printed.
     */
    private boolean        debug = false;
    /**
     * Null until openFile succeeds; closeReader relies on that to skip closing.
     */
    private BufferedReader reader;
    /**
     * Current line cursor shared across the section readers; null once end of file is reached.
     */
    private String         line;
    /**
     * The record being filled in; every section writes its results here.
     */
    protected ExtendedRecord      session;
    /**
     * Messages keyed by the session's name, added through storeValue and returned by getStore.
     */
    private MessageCollector    store = new MessageCollector();
    /**
     * Keyword and message texts, read only by index; each index used below must be an entry the
     * static block assigned.
     */
    private static final String[] strings;

    // decodes the message table when the class is loaded
    static
    {
        // At most 64 entries can be held; count is the next free slot.
        String[] decoded = new String[64];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        // chunk is the length of the next entry; after each entry, the character that follows it
        // gives the next length.
        char chunk = '\u0019';
        int pos = -1;
        // The loader runs only when the first packed sequence is non-empty.
        if (length > 0) outer:
        while (true)
        {
            // Entries of the first sequence are decoded with this key, and entries of the second
            // with the key set below.
            int key = 51;
            pos++;
            // Takes the chunk characters that start just after the length character.
            String part = packed.substring(pos, pos + chunk);
            int stage = -1;
            while (true)
            {
                String value = decode(key, prepareChars(part));
                switch (stage)
                {
                    // Stage 0 handles the second sequence; when its data runs out, loading ends.
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunk) < length)
                        {
                            chunk = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    // The first stage stores an entry, then either reads the next length or, when
                    // the data runs out, switches to the second sequence and resets its cursor and
                    // first length.
                    default:
                        decoded[count++] = value;
                        if ((pos += chunk) < length)
                        {
                            chunk = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        length = ""
                                .length();
                        chunk = '\u0010';
                        pos = -1;
                        break;
                }
                // Every later entry comes from the second sequence.
                key = 52;
                pos++;
                part = packed.substring(pos, pos + chunk);
                stage = 0;
            }
        }
        // Published only after every entry is decoded.
        strings = decoded;
    }


    /** store the given string in the messages structure */
    void storeValue(String value) 
    {
        String name = session.getName();
        // A null value is replaced by a default message followed by the record name, so a message
        // is stored for every call.
        if(value != null)
        {
            store.addMessage(name,value);
        }
        else
        {
            store.addMessage(name,strings[42]+name);
        }
    }

    /**
     * <CODE>getStore()</CODE> returns the MessageCollector holding
     * the messages gathered while reading a command file
     */
    public MessageCollector getStore() {
	return(store);
    }

    /** <CODE>ScriptCommandReader</CODE> Creates a new instance of Script Reader */
    public ScriptCommandReader(String dir, ExtendedRecord record)
    {
        // directory and fileName are not declared here and come from the superclass chain; the
        // file name is built from the record's name plus a type suffix.
        super();
        session = record;
        directory = dir;
        fileName = FileNames.appendTypeSuffix(record.getName(),40);
    }

    /** <CODE>process</CODE> read and interpret the commands in the file */
    public void process() throws SizeException, AppIOException, IOException
    {
        // The finally block closes the reader even when openFile, the capacity check or any
        // section parser throws.
        try
        {
            if(debug)System.err.println(strings[24]+directory+fileName+strings[52]);
            if(debug)Thread.dumpStack();
            openFile();
            processCommands();
            if(debug) System.err.println(strings[25]);
        }
        finally
        {
            closeReader();
        }
    }

    private void closeReader()
    {
        try
        {
            // The reader is still null if openFile failed before assigning it.
            if(reader != null)
            {
                reader.close();
            }
        }
        catch(IOException e)
        {
            // A close failure is stored as a message, not thrown, so it never replaces an
            // exception already leaving process.
            storeValue(strings[22] + fileName);
        }
    }

    private String readLine() throws IOException
    {
        try
        {
            // Returns null at end of file, which every caller treats as end of input.
            String line = reader.readLine();
            if(debug)System.err.println("" + line + "");
            return(line);
        }
        catch(IOException e)
        {
            // The new exception names the file but does not carry the original as its cause.
            throw new IOException(strings[34]+fileName);
        }

    }

    private void processCommands() throws AppIOException,IOException
    {
        boolean doneLifecycle = false;
        boolean doneRecords   = false;
        boolean doneMessage   = false;
        boolean doneBytes     = false;

        // Primes the cursor; each branch below works on the line already held in line.
        line = readLine();
        while(line != null)
        {
            // A section header is found by a substring test for either of two markers rather than
            // by an exact match.
            if(   (line.indexOf(strings[21]) >= 0)
            ||    (line.indexOf(strings[9]) >= 0))
            {
                readSection();
                doneLifecycle = true;
                // readSection leaves the next line to handle in line
                continue;
            }
            else if(line.equals(strings[47]))
            {
                // The records, message and bytes markers must match the whole line exactly.
                readRecords();
                doneRecords = true;
            }
            else if(line.equals(strings[14]))
            {
                readMessage();
                doneMessage = true;
            }
            else if(line.equals(strings[0]))
            {
                readBytesBlock();
                doneBytes = true;
            }
            else if(     (line.startsWith(strings[53]))
            ||  (line.startsWith(strings[32])))
            {
                executeCommand(line);
            }
            else if(line.startsWith(strings[2]))
            {
                if(debug)System.err.println(strings[55]);
                if(debug)System.err.println(strings[46]);
                executeCommand(line);
            }
            else
            {
                // Blank lines between sections are skipped, and any other unrecognized line stops
                // the whole read.
                if(!line.equals(""))
                {
                    throw new AppIOException(strings[23]+session.getName()+strings[37]);
                }
            }
            line = readLine();
        }
        // Runs only after end of file, so a file that stops partway never reaches this check.
        verifyFlags(doneLifecycle,doneRecords,doneMessage,doneBytes);
    }

    private void verifyFlags(boolean doneLifecycle, boolean doneRecords, boolean doneMessage, boolean doneBytes) throws AppIOException
    {
        // The checks run in a fixed order, so only the first missing section is reported; a
        // section that appears twice still counts once.
        if(!doneLifecycle) throw new AppIOException(strings[54]+session.getName());
        if(!doneRecords)   throw new AppIOException(strings[45]+session.getName());
        if(!doneMessage)   throw new AppIOException(strings[43]+session.getName());
        if(!doneBytes)     throw new AppIOException(strings[39]+session.getName());
    }


    private void openFile() throws FileNotFoundException, SizeException
    {
        // The file lives under the config directory that FileNames derives from directory.
        File file = new File(FileNames.getConfigFile(directory).getPath(),
                fileName);

        //  before opening, check if the file is too big to read
        //  this routine will throw an exception if it is
        checkCapacity();
        try
        {
            try
            {
                // Opens the file with the named encoding and falls back to the platform default
                // charset if that encoding is unsupported.
                reader
                        = new BufferedReader(
                        new InputStreamReader(
                                new FileInputStream(file),strings[57]));
            }
            catch(UnsupportedEncodingException e)
            {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            }
        }
        catch(FileNotFoundException e)
        {
            // Rethrown with the file name; the original message is dropped.
            throw new FileNotFoundException(strings[59]+fileName);
        }
    }


    private void executeCommand(String string) throws AppIOException
    {
        try
        {
            // The parser is chosen by the line's first two characters, and a line shorter than two
            // characters throws here and is reported through the catch below.
            String key = string.substring(0,2);
            // A key that matches one alias, ignoring case, is mapped to another key before lookup.
            if (key.equalsIgnoreCase(strings[40])) key = strings[31];
            Vector lines = new Vector();
            lines.add(string);
            // Collects the command's lines up to and including the terminating blank line, which
            // is passed to the parser as well.
            while(true)
            {
                // At end of file s is null and the equals call below throws, which the catch turns
                // into an AppIOException.
                String s = readLine();
                lines.add(s);
                if (s.equals(""))
                {
                    String[] temp = new String[lines.size()];
                    lines.copyInto(temp);
                    SequenceFeature bene = ObjectFactory.createParser(key).parse(temp);
                    if (bene != null)
                    {
                        // A feature of this one type is treated as a caption: its extracted value
                        // replaces the record text and it is not added as a feature.
                        if (bene.getType().equals(strings[5]))
                        {
                            String value = ((CaptionEditor) bene).extractValue();
                            session.setText(value);
                        }
                        else
                        {
                            session.addFeature(bene);
                        }
                    }
                    else
                    {
                        // A null parse result is dropped and is only traced when debug is on.
                        if (debug) System.err.println(strings[63] + lines + "");
                    }
                    return;
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, whether an I/O, parse or cast error, becomes one AppIOException naming
            // the record, with no cause attached.
            String message = strings[58] + session.getName();
            throw(new AppIOException(message));
        }
    }

    private void readSection()
            throws IOException, AppIOException
    {
        // Must run before reading forward, since it tests the header line still held in line.
        checkHeader();

        line = readLine();

        boolean done = false;
        while( (line != null) && !done )
        {
            // The section ends at a line containing the records marker; that line stays in line,
            // which is why the caller continues instead of reading again.
            done = line.indexOf(strings[47])>=0 ;
            if(!done)
            {
                if(line.length()>0)
                {
                    // The first whitespace token is the keyword; each branch takes what it needs
                    // from the remaining tokens.
                    StringTokenizer token = new StringTokenizer(line);
                    String key = token.nextToken();
                    if(key.equals(strings[36]))
                    {
                        // A name already on the record is kept and the line's tokens are ignored.
                        setNameIfUnset(session,token);
                    }
                    else if(key.equals(strings[18]))
                    {
                        // A value that is not a number throws NumberFormatException, which is not
                        // caught here and propagates out of process.
                        session.setIndex2(new Integer(token.nextToken()).intValue());
                    }
                    else if(key.equals(strings[6]))
                    {
                    }
                    else if(key.equals(strings[19]))
                    {
                        session.setStart2(new Integer(token.nextToken()).intValue());
                    }
                    else if(key.equals(strings[35]))
                    {
                        // nextToken with an empty delimiter set returns the rest of the line,
                        // including its leading space, which setLabel trims.
                        setLabel(token.nextToken(""));
                    }
                    else if(key.equals(strings[56]))
                    {
                        setSummary(token.nextToken(""));
                    }
                    else if(key.equals(strings[60]))
                    {
                        // Each such line adds one more line to the description.
                        handleValue(session,token);
                    }
                    else if(key.equals(strings[16]))
                    {
                        // readBlock reads the following lines itself, stopping at either of two
                        // end markers.
                        readBlock();
                    }
                    else if(key.equals(strings[8]))
                    {
                        session.setLevel(new Integer(token.nextToken()).intValue());
                    }
                    else
                    {
                        if(debug)System.err.println(strings[50]+session.getName());
                        // Any unknown keyword aborts the section.
                        throw new AppIOException(strings[50]+session.getName());
                    }
                }
                line = readLine();
                // End of file also ends the section, leaving line null for the caller's loop.
                done = (line == null) || line.indexOf(strings[47])>=0 ;
            }
        }
    }


    private void handleValue(ExtendedRecord target,StringTokenizer line)
    {
        try
        {
            // Takes the rest of the line after the keyword.
            String value = line.nextToken("");
            appendLine(value);
        }
        catch(NoSuchElementException e)
        {
            // A keyword with nothing after it clears the whole description rather than adding an
            // empty line.
            target.setDescription("");
        }
    }

    private void appendLine(String value)
    {
        String summary = session.getDescription();
        // A newline is added only between non-empty parts: "a" then "b" gives "a\nb", while a null
        // or empty description simply becomes the value.
        if((summary != null)&&(summary.length()>0))
        {
            summary = summary + "\n" + value;
        }
        else
        {
            summary = value;
        }
        session.setDescription(summary);
    }

    private void readBlock() throws IOException
    {
        StringBuffer summary = new StringBuffer();
        line = readLine();
        // Lines are gathered until end of file or a line containing either marker; the line that
        // ends the block is not included and stays in line.
        boolean done = line==null;
        boolean primaryDone = false;
        boolean backupDone = false;
        primaryDone = !done && line.indexOf(strings[47])>=0 ;
        backupDone = !done && line.indexOf(strings[7]) >=0 ;
        while(!(done | primaryDone | backupDone))
        {
            // Each gathered line is followed by a newline, so lines "x" and "y" become "x\ny\n",
            // trailing newline included.
            summary.append(line);
            summary.append("\n");
            line = readLine();
            done = line==null;
            primaryDone = !done && line.indexOf(strings[47])>=0 ;
            backupDone = !done && line.indexOf(strings[7]) >=0 ;
        }
        // The whole block is appended as a single part of the description.
        appendLine(new String(summary));
    }


    private void setNameIfUnset(ExtendedRecord target,StringTokenizer line)
    {
        String name = target.getName();
        if(name == null)
        {
            // The remaining tokens are joined with single spaces, so "A   B" becomes "A B"; a
            // keyword with no name after it throws NoSuchElementException.
            name = line.nextToken();
            while(line.hasMoreTokens())
            {
                name += " "+line.nextToken();
            }
            target.setName(name);
        }
    }

    private void checkHeader() throws AppIOException
    {
        // A substring test on the current line; without the marker the section is rejected before
        // any line is consumed.
        if(line.indexOf(strings[33]) < 0)
        {
            throw(new AppIOException(strings[49]+session.getName()));
        }

    }

    private void readRecords()
            throws IOException, AppIOException
    {
        // The count read in the header section only decides whether packets are read at all; it
        // does not limit how many are read.
        int count = session.getIndex2();
        if(count > 0)
        {
            // starts on the current line and stops on the closing line
            boolean done = false;
            // The loop begins on the records marker line itself and stops on the closing line,
            // which stays in line, or at end of file.
            while(!(done|(line==null)))
            {
                done = line.equals(strings[30]);
                if(!done)
                {
                    if(line.equals(strings[48]))
                    {
                        // Only lines that exactly match the packet marker start a packet; other
                        // lines inside the section are skipped.
                        readPacket();
                    }
                    line = readLine();
                }
            }
        }
        else
        {
            line = readLine();
        }
    }

    /** readPacket - read one record block and add it to the session */
    private void readPacket() throws IOException, AppIOException
    {
        // A fresh reader is built for each packet and is added to the session only after its end
        // marker or end of file.
        SequenceReader record = new SequenceReader();
        line = readLine();
        boolean done = line==null;
        while(!done)
        {
            if(line.equals(strings[17]))
            {
                done = true;
                break;
            }
            // Split on spaces only, so a tab-separated keyword is not recognized, and an empty
            // line throws on the nextToken call.
            StringTokenizer token = new StringTokenizer(line," ");
            String key = token.nextToken();
            if(key.equals(strings[4]))
            {
                record.setFormat(token.nextToken());
            }
            else if(key.equals(strings[1]))
            {
                record.setCompact(true);
            }
            else if(key.equals(strings[3]))
            {
                record.setStart(Integer.parseInt(token.nextToken()));
            }
            else if(key.equals(strings[28]))
            {
                record.setDepth(Integer.parseInt(token.nextToken()));
            }
            else if(key.equals(strings[11]))
            {
                record.setOffset(Integer.parseInt(token.nextToken()));
            }
            else if(key.equals(strings[38]))
            {
                // collect the integer values up to the closing line
                StringBuffer bytes = new StringBuffer("");
                // Sample lines are joined with no separator, so numbers on adjacent lines stay
                // apart only if a line ends or begins with whitespace.
                while(!(line = readLine()).equals(strings[27]))
                {
                    bytes.append(line);
                }
                applyIntArray(record,new String(bytes));
            }
            else if(key.equals(strings[29]))
            {
                // One value sets both the aligned and the tracking state; the keyword below sets
                // only the trackingFlag field.
                boolean align = token.nextToken().equalsIgnoreCase(strings[20]);
                record.setAligned(align);
                record.setTracking(align);
            }
            else if(key.equals(strings[62]))
            {
                boolean tracking =
                        token.nextToken().equalsIgnoreCase(strings[20]);
                record.trackingFlag = tracking;
            }
            else
            {
                // The error names the packet's label when one was already set, and otherwise only
                // the record.
                String label = record.getLabel();
                String tag = "";
                if(label!=null)
                {
                    tag = strings[61]+label+strings[41]+session.getName();
                }
                else
                {
                    tag = strings[10]+session.getName();
                }
                throw new AppIOException(tag);
            }
            line = readLine();
            done = line==null;
        }
        // Added even when end of file came before the packet's end marker.
        session.addChild(record);
    }

    private void readMessage() throws IOException
    {
        if(debug)System.err.println(strings[15]);
        StringBuffer message = new StringBuffer("");
        line = readLine();
        boolean done = line==null;
        while(!done)
        {
            // The end marker line is not included, and the message lines are joined with no
            // separators.
            done = line.equals(strings[44]);
            if(!done)
            {
                message.append(line);
                line = readLine();
                done = line==null;
            }
        }
        if(debug)System.err.println(strings[26]+message+"");
        // The joined message becomes the record's bytes.
        toXorChars(new String(message));
    }

    private void readBytesBlock() throws IOException
    {
        StringBuffer bytes = new StringBuffer("");
        // Starts with the line after the marker and stops at the closing line, which is left in
        // line.
        while(!(line = readLine()).equals(strings[12]))
        {
            bytes.append(line);
        }
        applyByteArray(new String(bytes));
    }

    private void applyIntArray(SequenceReader record,String line)
    {
        StringTokenizer token = new StringTokenizer(line);
        // The array is sized from the token count before parsing, so it fits exactly; a
        // non-integer token throws NumberFormatException.
        int[] array = new int[token.countTokens()];
        int i = 0;
        while(token.hasMoreElements())
        {
            array[i++] = Integer.parseInt(token.nextToken());
        }
        record.setSamples(array);
    }

    private void applyByteArray(String line)
    {
        StringTokenizer token = new StringTokenizer(line);
        byte[] array = new byte[token.countTokens()];
        int i = 0;
        while(token.hasMoreElements())
        {
            // Each token must be in -128..127, or Byte.parseByte throws NumberFormatException.
            array[i++] = Byte.parseByte(token.nextToken());
        }
        session.setQuality(array);
    }

    protected void toXorChars(String buffer)
    {
        StringBuffer x = new StringBuffer("");
        // Only space characters are removed, not tabs or newlines: "AC GT" becomes "ACGT", of
        // length 4.
        for(int  i = 0; i<buffer.length(); i++)
        {
            if(buffer.charAt(i)!=' ')
            {
                x.append(buffer.charAt(i));
            }
        }
        if(debug)System.err.println(strings[13] +session.getName()
                +strings[51]+x.length());
        // getBytes uses the platform default charset.
        session.setBytes(new String(x).getBytes());
        // The offset is taken from the length after the new bytes are set, and refreshItems must
        // follow because it reads this offset.
        session.setOffset(session.getLength());
        refreshItems();
    }

    private void refreshItems()
    {
        // Only child records added before the message block are updated, since later packets are
        // not yet on the session.
        IndexedList items = session.getChildren();
        int count = items.size();
        int offset = session.getOffset();
        for(int i=0; i<count; i++)
        {
            SequenceReader item = items.get(i);
            // Every child gets the same end value, the session offset.
            item.setEnd(offset);
        }
    }


    private void setLabel(String value)
    {
        // Despite the method's name, the trimmed text is parsed as a date and stored as the
        // record's date.
        String date = value.trim();
        session.setDate(DateFormatter.parse(date));
    }

    private void setSummary(String value)
    {
        String summary = value.trim();
        // The trimmed text is parsed as a date and stored as the record's end date.
        session.setEndDate(DateFormatter.parse(summary));
    }

    /** getWorkUnits returns the fixed work estimate for this reader */
    @Override
    protected int getWorkUnits()
    {
        // A fixed estimate that does not depend on the file's size or content.
        return(3);
    }

    private static char[] prepareChars(String s)
    {
        char[] chars = s.toCharArray();
        // A one-character string gets an extra XOR on its single character before decode runs.
        if (chars.length < 2)
        {
            chars[0] ^= 0xa;
        }
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        // The mask repeats every seven positions, so position 7 uses the same mask as position 0.
        for (int pos = 0; pos < chars.length; pos++)
        {
            int mask;
            switch (pos % 7)
            {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 11;
                    break;
                case 4:
                    mask = 7;
                    break;
                case 5:
                    mask = 54;
                    break;
                default:
                    mask = 10;
                    break;
            }
            // Each character is XORed with key XOR mask, so the same pass both encodes and
            // decodes.
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        // Interned, so equal table entries share one String instance.
        return new String(chars).intern();
    }

    }
