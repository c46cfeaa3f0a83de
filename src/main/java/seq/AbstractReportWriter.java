package seq;

import java.io.IOException;

import seq.app.Application;
import seq.utilities.CharEncoding;
import seq.utilities.SafeFileWriter;

/**
 * Shared header, footer and padding helpers for writing a text report.
 */
public abstract class AbstractReportWriter extends BaseColumn {

    protected final String headerText = strings[9];

    protected final String separatorText = strings[15];

    protected final String typeLabel = strings[6];

    protected final String prefixLabel = strings[2];

    protected final String keyLabel = strings[10];

    protected final String valueLabel = strings[11];

    protected final String footerText = strings[8];

    protected final String sectionLabel = strings[13];

    protected final String detailLabel = strings[12];

    protected final String titleLabel = strings[0];
    
    private static final String[] strings;

    // Decodes the packed string constants of this class
    static {
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0006';
        int key = 20;
        boolean lastPart = false;
        int pos = -1;
        if (packedLength > 0) while (true) {
            pos++;
            decoded[count++] = decode(key, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u0011';
            key = 116;
            lastPart = true;
            pos = -1;
        }
        strings = decoded;
    }

    private final char separatorChar;

    /** Padding added after the longest name. */
    private final int indentWidth;

    /**
     * Defined by a subclass; written in the middle of the header.
     */
    abstract String getBody();

    public AbstractReportWriter(String type, int charFormat) {
        super(type, charFormat);
        separatorChar = '-';
        indentWidth = 2;
    }

    @Override
    public char getSeparator() {
        char sep = '-';
        try {
            String iniValue = Application.getSequenceDoc().getStringWithDefault(strings[1], "").trim();
            sep = iniValue.charAt(0);
        } catch (Exception e) { /* falls back to '-' when the setting is missing or empty */ }
        return sep;
    }

    protected String getPrefix() {
        return strings[5] + getSeparator();
    }

    @Override
    void writeHeader(SafeFileWriter writer) throws IOException {
        writer.writeLine(headerText);
        writer.writeLine("");
        writer.writeLine(separatorText);
        writer.writeLine(strings[3]);
        writer.writeLine(strings[14] + getFormatLabel() + " " + valueLabel + getFormatValue() + "");
        writer.writeLine(getBody());
        writer.writeLine(strings[7]);
        writer.writeLine("");
    }

    @Override
    void writeFooter(SafeFileWriter writer) throws IOException {
        writer.writeLine("");
        writer.writeLine("");
        writer.writeLine(strings[4]);
    }

    void appendPadded(SequenceRecord record, StringBuffer buff, int fieldLength) {
        String key = record.name;
        buff.append(key);
        int indentIdx = key.length();
        while (indentIdx < fieldLength + indentWidth) {
            buff.append(" ");
            indentIdx++;
        }
    }

    int maxNameLength(SequenceRecord[] records) {
        int maxLen = 0;
        for (int x = 0; x < records.length; x++) {
            SequenceRecord record = records[x];
            maxLen = Math.max(maxLen, record.name.length());
        }
        return maxLen;
    }

    /**
     * Creates the character encoding used by this writer.
     */
    @Override
    public CharEncoding createFormat() {
        char[] storedData = Application.getSequenceDoc().getTitleChars();
        CharEncoding format = new CharEncoding(1, false, storedData);
        return format;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 7) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 81;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 13;
                    break;
                default:
                    mask = 21;
                    break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
