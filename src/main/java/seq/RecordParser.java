package seq;

import java.io.IOException;

import seq.utilities.MemoryGuard;
import seq.utilities.NucleotideUtils;
import seq.utilities.SizeException;

/**
 * Reads records that each start with a marked header line followed by sequence text.
 */
public class RecordParser extends RecordReader {
    private MemoryGuard utils = MemoryGuard.getInstance();

    private static final String[] strings = provide0();

    public RecordParser(String name, String source) {
        this.directory = name;
        this.fileName = source;
    }

    @Override
    public void processRecords(IndexedList records) throws SizeException, IOException {
        this.records = records;
        process();
    }

    @Override
    public void process() throws SizeException, IOException {
        try {
            checkCapacity();
            open();
            parseRecords();
        } finally {
            closeReader();
        }
    }

    private void parseRecords() throws IOException {
        readNextLine();
        while (line != null) {
            SequenceReader next = readRecord();
            if (accept(next))
                records.add(next);
        }
    }

    private SequenceReader readRecord() throws IOException {
        line = line.trim();
        if (!isRecordStart())
            throw new IOException(new StringBuilder().append(strings[1]).append(fileName).append(strings[2])
                    .append(line).toString());
        SequenceReader result = new SequenceReader();
        result.setId(stripPrefix());
        reader.readLine();
        readBody(result);
        return result;
    }

    private boolean isRecordStart() {
        return line != null && line.startsWith(strings[0]);
    }

    private void readBody(SequenceReader reader) throws IOException {
        readNextLine();
        StringBuffer sequence = new StringBuffer(1000);
        try {
            int i = 0;
            while (line != null) {
                appendStripped(sequence, line.trim());
                if (line.indexOf("") >= 0)
                    break;
                readNextLine();
            }
            // skip leading gap characters
            while (i < sequence.length() && NucleotideUtils.isGap(sequence.charAt(i)))
                ++i;
            // skip trailing gap characters
            int j = sequence.length() - 1;
            while (j > 1 && NucleotideUtils.isGap(sequence.charAt(j)))
                --j;
            int padding = sequence.length() - 1 - j;

            reader.setStart(i + 1);
            reader.setPadding(padding);
            reader.setBytes(sequence.substring(i, j + 1).getBytes());
            readNextLine();
        } catch( IOException x ) {
            throw checkIo(x);
        }
    }

    private void appendStripped(StringBuffer buffer, String text) {
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            switch (c) {
            case '*':
            case ' ':
            case '\n':
            case '\r':
            case '\t':
                break;
            default:
                buffer.append(c);
            }
        }
    }

    private String stripPrefix() {
        int length = strings[0].length();
        line = line.substring(length).trim();
        return line;
    }

    @Override
    protected int getWorkUnits() {
        return 4;
    }

    private static IOException checkIo(IOException x) {
        return x;
    }

    private static String[] provide0() {
        String[] strings = new String[3];
        int n = 0;
        String magic = "";
        int offset = "".length();
        char delta = '\u0004';
        int j = -1;
        if (offset > 0) while (true) {
            j++;
            String segment = decodeString(97, decodeChars(magic.substring(j, j + delta)));
            strings[n++] = segment;
            if ((j += delta) >= offset)
                break;
            delta = magic.charAt(j);
        }
        return strings;
    }

    private static char[] decodeChars(String magic) {
        char[] result = magic.toCharArray();
        if (result.length <= 1)
            result[0] ^= 58;
        return result;
    }

    private static String decodeString(int key, char[] container) {
        for (int offset = 0; offset < container.length; offset++) {
            int mask;
            switch (offset % 7) {
            case 0:
                mask = 101;
                break;
            case 1:
                mask = 74;
                break;
            case 2:
                mask = 24;
                break;
            case 3:
                mask = 114;
                break;
            case 4:
                mask = 57;
                break;
            case 5:
                mask = 103;
                break;
            default:
                mask = 58;
                break;
            }
            container[offset] = (char) (container[offset] ^ (key ^ mask));
        }
        return new String(container).intern();
    }

}
