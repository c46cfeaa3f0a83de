/*
 * Reads typed values one field at a time from a record of text, for use as a result-set source.
 * setText loads a record and rewinds the cursor. Each getter then pulls the next field through
 * readField, which moves position past the separator it uses. getString picks separate separators
 * for some types, while readHeader and every typed getter use the main delimiter. A separator
 * given with a trailing newline makes its field the last on the line, running to the end of the
 * text.
 */
package seq;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class TextFieldReader extends ResultSetBase implements ArgumentSet
{
    private String delimiter;
    private String varcharDelimiter;
    private String otherDelimiter;
    private int delimiterLength;
    private int varcharDelimiterLength;
    private int otherDelimiterLength;
    /**
     * When true, the matching field runs to the separator at the end of the text rather than to
     * the next occurrence.
     */
    private boolean delimiterAtLineEnd;
    private boolean varcharDelimiterAtLineEnd;
    private boolean otherDelimiterAtLineEnd;
    private int textLength;
    protected String text;
    /**
     * Counts records loaded by setText or incrementRecordCount since the last reset, while
     * readCount counts fields read from the current record.
     */
    protected int recordCount;
    protected int readCount;
    /**
     * Index in text where the next field starts. It can pass textLength after the last separator.
     */
    protected int position;
    protected boolean option;
    /**
     * Matched case-insensitively by getBoolean, and any other nonblank field reads as false.
     */
    private static final String TRUE_TEXT = decode(68, toKeyChars(""));
    
    public TextFieldReader(final String delimiter, final String varcharDelimiter, final String otherDelimiter, final boolean option) {
        super(new byte[0]);
        this.position = 0;
        // Only one trailing newline is stripped: ";\n" becomes ";" with the line-end flag set.
        if (delimiter.endsWith("\n")) {
            this.delimiter = delimiter.substring(0, delimiter.length() - 1);
            this.delimiterAtLineEnd = true;
        }
        else {
            this.delimiter = delimiter;
        }
        if (varcharDelimiter.endsWith("\n")) {
            this.varcharDelimiter = varcharDelimiter.substring(0, varcharDelimiter.length() - 1);
            this.varcharDelimiterAtLineEnd = true;
        }
        else {
            this.varcharDelimiter = varcharDelimiter;
        }
        if (otherDelimiter.endsWith("\n")) {
            this.otherDelimiter = otherDelimiter.substring(0, otherDelimiter.length() - 1);
            this.otherDelimiterAtLineEnd = true;
        }
        else {
            this.otherDelimiter = otherDelimiter;
        }
        this.option = option;
        // Lengths are taken after stripping, so they never count the newline.
        this.delimiterLength = this.delimiter.length();
        this.varcharDelimiterLength = this.varcharDelimiter.length();
        this.otherDelimiterLength = this.otherDelimiter.length();
    }
    
    /**
     * Rewinds position and readCount and counts one more record. capacity and scale are stored as
     * given.
     */
    public void setText(final String text, final int scale, final int capacity) {
        this.capacity = capacity;
        this.text = text;
        this.textLength = this.text.length();
        this.scale = scale;
        this.position = 0;
        ++this.recordCount;
        this.readCount = 0;
    }
    
    /**
     * For text "12,ab," and separator ",", calls return 12 (position 3), then ab (position 6),
     * then null with position 7. A fourth call makes substring fail, which surfaces as the 184
     * IOException.
     */
    protected String readField(final String separator, final int separatorLength, final boolean atLineEnd) throws IOException {
        String field;
        try {
            final int start = this.position;
            ++this.readCount;
            if (!atLineEnd) {
                this.position = this.text.indexOf(separator, start);
                // With no further separator, the field takes the rest of the text.
                if (this.position == -1) {
                    this.position = this.textLength;
                }
            }
            else {
                // Error 182 when the cursor has already reached the end of the text, unless the
                // separator is empty.
                if (this.position >= this.textLength && separatorLength > 0) {
                    throw ErrorFactory2.create(182);
                }
                if (!this.text.endsWith(separator)) {
                    throw ErrorFactory2.create(183);
                }
                // the separator closes the line, so the field runs up to it
                this.position = this.textLength - separatorLength;
            }
            final String substring = this.text.substring(start, this.position);
            // Skips the separator so the next read starts after it. In the line-end case this
            // leaves position at textLength.
            this.position += separatorLength;
            field = substring.trim();
            // A blank or whitespace-only field becomes null, which the typed getters pass on as
            // null.
            if (field.length() == 0) {
                field = null;
            }
        }
        catch (Exception ex) {
            // Any Exception raised while cutting the field, including a substring past the end, is
            // replaced by this IOException.
            throw new IOException(ErrorFactory2.a(184, true, new Object[0]));
        }
        return field;
    }
    
    public String readString() throws IOException {
        return this.readField(this.delimiter, this.delimiterLength, this.delimiterAtLineEnd);
    }
    
    private String readVarcharField() throws IOException {
        return this.readField(this.varcharDelimiter, this.varcharDelimiterLength, this.varcharDelimiterAtLineEnd);
    }
    
    private String readOtherField() throws IOException {
        return this.readField(this.otherDelimiter, this.otherDelimiterLength, this.otherDelimiterAtLineEnd);
    }
    
    /**
     * A missing or blank field gives 0. Nonnumeric text throws NumberFormatException, which is not
     * caught here.
     */
    public int readHeader() throws IOException {
        final String readString = this.readString();
        if (readString == null) {
            return 0;
        }
        final String trim = readString.trim();
        if (trim.length() == 0) {
            return 0;
        }
        return Integer.parseInt(trim);
    }
    
    protected boolean wasNull() {
        return false;
    }
    
    /**
     * Type 1 reads up to the main delimiter, types 12 and 100 up to the varchar delimiter, and
     * every other type up to the other delimiter.
     */
    protected String getString(final int type) throws IOException {
        switch (type) {
            case 1: {
                return this.readString();
            }
            case 12:
            case 100: {
                return this.readVarcharField();
            }
            default: {
                return this.readOtherField();
            }
        }
    }
    
    /**
     * There is no range check, so "300" returns 300. A nonnumeric field throws
     * NumberFormatException unwrapped.
     */
    protected Integer getTinyInt() throws IOException, AppException2 {
        final String readString = this.readString();
        if (readString == null) {
            return null;
        }
        final String trim = readString.trim();
        if (trim.length() == 0) {
            return null;
        }
        return Integer.valueOf(trim);
    }
    
    protected Integer getIntegerObject() throws IOException, AppException2 {
        final String readString = this.readString();
        if (readString == null) {
            return null;
        }
        final String trim = readString.trim();
        if (trim.length() == 0) {
            return null;
        }
        return Integer.valueOf(trim);
    }
    
    protected Long getLong() throws IOException, AppException2 {
        final String readString = this.readString();
        if (readString == null) {
            return null;
        }
        final String trim = readString.trim();
        if (trim.length() == 0) {
            return null;
        }
        return Long.valueOf(trim);
    }
    
    protected Double getDouble(final int index) throws IOException, AppException2 {
        final String readString = this.readString();
        if (readString == null) {
            return null;
        }
        final String trim = readString.trim();
        if (trim.length() == 0) {
            return null;
        }
        return Double.valueOf(trim);
    }
    
    /**
     * Accepts any text BigDecimal parses, such as 1.50 or 1E+3, and keeps the scale as written.
     */
    protected BigDecimal getBigDecimal() throws IOException, AppException2 {
        final String readString = this.readString();
        if (readString == null) {
            return null;
        }
        final String trim = readString.trim();
        if (trim.length() == 0) {
            return null;
        }
        return new BigDecimal(trim);
    }
    
    protected Time getTime() throws IOException, AppException2 {
        final String readString = this.readString();
        if (readString == null) {
            return null;
        }
        final String trim = readString.trim();
        if (trim.length() == 0) {
            return null;
        }
        // Parsing is left to DateFields, and this method only turns a missing or blank field into
        // null.
        return DateFields.parseTime(trim);
    }
    
    protected Date getDate() throws IOException, AppException2 {
        final String readString = this.readString();
        if (readString == null) {
            return null;
        }
        final String trim = readString.trim();
        if (trim.length() == 0) {
            return null;
        }
        return DateFields.parseDate(trim);
    }
    
    protected Timestamp getTimestamp() throws IOException, AppException2 {
        final String readString = this.readString();
        if (readString == null) {
            return null;
        }
        final String trim = readString.trim();
        if (trim.length() == 0) {
            return null;
        }
        return DateFields.parseTimestamp(trim);
    }
    
    protected Boolean getBoolean() throws IOException, AppException2 {
        final String readString = this.readString();
        if (readString == null) {
            return null;
        }
        final String trim = readString.trim();
        if (trim.length() == 0) {
            return null;
        }
        // Any nonblank text other than TRUE_TEXT gives FALSE rather than null.
        if (trim.equalsIgnoreCase(TextFieldReader.TRUE_TEXT)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }
    
    protected Object getObject() throws IOException, AppException2 {
        final String readString = this.readString();
        if (readString == null) {
            return null;
        }
        final String trim = readString.trim();
        if (trim.length() == 0) {
            return null;
        }
        // The field text is turned into bytes by ValueConverter and wrapped as SerializedData.
        final byte[] bytes = ValueConverter.toBytes(trim);
        return new SerializedData(bytes);
    }
    
    protected ByteData getBinaryValue(final int index) throws IOException, AppException2 {
        final String readString = this.readString();
        if (readString == null) {
            return null;
        }
        final String trim = readString.trim();
        if (trim.length() == 0) {
            return null;
        }
        return new ByteData(ValueConverter.toBytes(trim), false);
    }
    
    public int getRecordCount() {
        return this.recordCount;
    }
    
    /**
     * Lets a caller count a record without loading text through setText.
     */
    public void incrementRecordCount() {
        ++this.recordCount;
    }
    
    /**
     * Unlike setText, this also zeros recordCount and clears text. The delimiters and option are
     * kept.
     */
    public void reset() {
        this.text = "";
        this.textLength = 0;
        this.scale = 0;
        this.position = 0;
        this.readCount = 0;
        this.recordCount = 0;
    }

    private static char[] toKeyChars(final String s) {
        final char[] charArray = s.toCharArray();
        // Only a one-char input has its char flipped with 0x40 before decoding.
        if (charArray.length == 1) {
            charArray[0] ^= 0x40;
        }
        return charArray;
    }
    
    private static String decode(final int key, final char[] array) {
        for (int index = 0; index < array.length; index++) {
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 58;
                    break;
                }
                case 1: {
                    mask = 64;
                    break;
                }
                case 2: {
                    mask = 62;
                    break;
                }
                case 3: {
                    mask = 81;
                    break;
                }
                case 4: {
                    mask = 87;
                    break;
                }
                case 5: {
                    mask = 93;
                    break;
                }
                default: {
                    mask = 64;
                    break;
                }
            }
            // Each char is XORed with key ^ mask, and the mask repeats every seven chars, so
            // decode is its own inverse for a given key.
            array[index] = (char)(array[index] ^ (key ^ mask));
        }
        return new String(array).intern();
    }
}
