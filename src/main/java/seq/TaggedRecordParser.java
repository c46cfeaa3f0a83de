package seq;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import seq.app.Application;
import seq.utilities.NucleotideUtils;
import seq.utilities.SizeException;

/**
 * Parses a text file of tagged records line by line and adds
 * every accepted record to the target list.
 */
public class TaggedRecordParser extends RecordReader {

    private String line2;
    private boolean inBlock;
    private List<String> blockLines;
    private static String lineSeparator;
    private static final String[] stringTable;

    /** Creates a parser for the given name and source. */
    public TaggedRecordParser(String name, String source) {
        this.directory = name;
        this.fileName = source;
    }

    // Stores the target list and parses the file into it.
    @Override
    public void processRecords(IndexedList records) throws IOException, SizeException {
        this.records = records;
        process();
    }

    /**
     * Opens the file, parses it record by record and
     * always closes the reader afterwards.
     */
    @Override
    public void process() throws IOException, SizeException {
        try {
            checkCapacity();
            open();
            parseRecords();
        } finally {
            closeReader();
        }
    }

    private void parseRecords() throws IOException
    {
        nextLine();
        while (line2 != null) {
            SequenceReader seqRecord = readRecord();
            if (seqRecord != null) {
                if (accept(seqRecord)) {
                    records.add(seqRecord);
                }
            }
        }
    }

    /**
     * Parses a single record.
     *
     * @return the parsed record
     * @throws IOException if the record does not start with the header tag
     */
    private SequenceReader readRecord() throws IOException {
        line2 = line2.trim();
        if (!line2.startsWith(stringTable[7])) {
            throw new IOException(stringTable[6] + fileName + stringTable[13] + line2);
        }
        SequenceReader seqRecord = new SequenceReader();
        blockLines = new ArrayList<String>();
        boolean end = false;
        while (line2 != null && !end) {
            end = parseLine(seqRecord);
        }
        if (blockLines.size() > 0) {
            seqRecord.setField(stringTable[16], blockLines);
            seqRecord.appendText(stringTable[5]);
        }
        return seqRecord;
    }

    /**
     * Based on the tag of the current line, take action.
     * Certain lines have unique behavior in this parser.
     *
     * @param seqRecord
     * @return true if end of record reached.
     */
    private boolean parseLine(SequenceReader seqRecord) throws IOException {
        if (line2.startsWith(stringTable[7])) {
            inBlock = true;
            seqRecord.setDescription(parseHeader(seqRecord));
            nextLine();
        } else if (line2.startsWith(stringTable[1])) {
            seqRecord.setSequenceText(joinContinuation(seqRecord.getSequenceText()));
        } else if (line2.startsWith(stringTable[2])) {
            inBlock = false;
            parseBlock(seqRecord);
        } else if (line2.startsWith(stringTable[10])) {
            inBlock = false;
            seqRecord.setSequenceBytes(readBytes());
        } else if (line2.startsWith(stringTable[9])) {
            nextLine();
            return true;
        } else if (line2.startsWith(stringTable[18])) {
            inBlock = false;
            nextLine();
        } else {
            if (inBlock) {
                blockLines.add(line2);
            }
            nextLine();
        }
        return false;
    }

    /**
     * Returns the title from the header line. A header made of seven
     * parts also fills the record's fields.
     *
     * @param seqRecord
     */
    private String parseHeader(SequenceReader seqRecord) {
        String title;
        String[] words = line2.split("");
        for (int i = 1; i < words.length; i++) {
            words[i] = words[i].trim();
        }
        if (words.length == 7) {
            title = words[0].substring(stringTable[7].length());
            seqRecord.setField(stringTable[19], words[1].trim());
            seqRecord.setField(stringTable[20], words[2].trim());
            seqRecord.setField(stringTable[8], words[3].trim());
            seqRecord.setField(stringTable[11], words[4].trim());
            seqRecord.setField(stringTable[17], words[5].trim());
            seqRecord.appendText(stringTable[5]);
        } else {
            int start = line2.indexOf("");
            if (start > stringTable[7].length()) {
                title = line2.substring(stringTable[7].length(), start);
            } else {
                Application.printLine(stringTable[3]);
                title = line2.substring(stringTable[7].length()).trim();
            }
        }
        return title;
    }

    /**
     * Scans lines until a non-empty line or the end of the file is found.
     */
    private void nextLine() throws IOException {
        line2 = "";
        try {
            while (line2 != null && line2.trim().length() == 0) {
                line2 = reader.readLine();
            }
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Reads the sequence lines and returns the sequence.
     *
     * @return The contents of the contiguous sequence.
     * @throws IOException if no sequence characters were found
     */
    private byte[] readBytes() throws IOException {
        StringBuffer buffer = new StringBuffer();
        while (line2.startsWith(stringTable[10])) {
            StringTokenizer tokenizer = new StringTokenizer(line2);
            while (tokenizer.hasMoreTokens()) {
                char[] next = tokenizer.nextToken().toCharArray();
                for (int i = 0; i < next.length; i++) {
                    char test = next[i];
                    if (NucleotideUtils.isIupac(test)) {
                        buffer.append(test);
                    }
                }
            }
            nextLine();
        }
        if (buffer.length() == 0) {
            throw new IOException(stringTable[14] + fileName + stringTable[0]);
        }
        return buffer.toString().getBytes();
    }

    /**
     * Appends continued data to the given string.
     * @param line
     */
    private String joinContinuation(String line) throws IOException {
        String result = readContinuation();
        if (line != null && line.length() > 0) {
            result = line + lineSeparator + result;
        }
        return result;
    }

    /**
     * Reads and joins a continuation of text from the file.
     */
    private String readContinuation() throws IOException {
        StringBuffer buffer = new StringBuffer();
        while (line2.startsWith(stringTable[1])) {
            String value = line2.substring(stringTable[1].length());
            if (buffer.length() > 0) {
                buffer.append(" ");
            }
            buffer.append(value.trim());
            nextLine();
        }
        return buffer.toString();
    }

    /**
     * Reads the lines of a block and determines whether to call
     * <i>readQuoted</i>, <i>readContinued</i> or <i>readPlain</i>.
     *
     * @param seqRecord
     */
    private void parseBlock(SequenceReader seqRecord)
            throws IOException {
        ContinuationReader feature = new ContinuationReader(reader, getLog(), seqRecord, true);
        while (line2.startsWith(stringTable[2])) {
            String value = line2.substring(stringTable[2].length());
            try {
                if (value.startsWith(stringTable[4]) || value.startsWith(stringTable[4].toLowerCase())) {
                    line2 = feature.readQuoted(line2);
                } else if (value.startsWith(stringTable[12]) || value.toLowerCase().startsWith(stringTable[12])) {
                    line2 = feature.readContinued(line2);
                } else {
                    line2 = feature.readPlain(value);
                }
            } catch (IOException e) {
                throw e;
            }
        }
    }

    /**
     * Returns the work units for this parser.
     *
     * @return 3
     */
    @Override
    protected int getWorkUnits() {
        return 3;
    }

    static {
        // Decodes the string table from two packed strings of
        // length-prefixed parts, each string with its own key.
        String[] table = new String[21];
        int idx = 0;
        String data = "";
        int len = data.length();
        char key = '/'; // length of the first part
        int offset = -1;
        if (len > 0) while (true) {
            offset++;
            String value = data.substring(offset, offset + key);
            table[idx++] = decodeString27(93, toKeyChars(value));
            if ((offset += key) >= len) {
                break;
            }
            key = data.charAt(offset);
        }
        data = "";
        len = data.length();
        key = '\u0016';
        offset = -1;
        if (len > 0) while (true) {
            offset++;
            String value = data.substring(offset, offset + key);
            table[idx++] = decodeString27(76, toKeyChars(value));
            if ((offset += key) >= len) {
                break;
            }
            key = data.charAt(offset);
        }
        stringTable = table;
        lineSeparator = stringTable[15] == null ? null : System.getProperty(stringTable[15]);
    }

    private static char[] toKeyChars( String value )
    {
        char[] result = value.toCharArray( );
        if ( result.length < 2 )
        {
            int val = (int)result[ 0 ];
            val ^= 120;
            result[ 0 ] = (char)val;
        }
        return result;
    }

    private static String decodeString27( int factor, char[] source )
    {
        int len = source.length;
        char[] key = source;
        int fact = factor;
        for ( int i = 0; i < len; i++ )
        {
            int raw = (int) key[i];
            int marker = i % 7;
            switch ( marker )
            {
                case 0:  
                    raw ^= 41;
                    break;
    
                case 1:  
                    raw ^= 102;
                    break;
    
                case 2:  
                    raw ^= 47;
                    break;
    
                case 3:  
                    raw ^= 99;
                    break;
    
                case 4:  
                    raw ^= 58;
                    break;
    
                case 5:  
                    raw ^= 10;
                    break;
    
                default:  
                    raw ^= 120;
            }
            raw ^= fact;
            key[i] = (char) raw;
        }
        return new String( source ).intern();
    }
}
