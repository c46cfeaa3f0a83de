package seq;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class TokenizedResultSet extends ResultSetBase implements ArgumentSet {
    Tokenizer tokens;
    String tableName = null;
    String catalogName = null;
    int state;

    private static final String[] keywords;

    static {
        // Each packed string is split into chunks whose lengths are stored inline, then decoded.
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0006';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            decoded[count++] = decodeXor(75, toXorChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }

        packed = "";
        length = "".length();
        chunkLength = '\u0006';
        pos = -1;
        if (length > 0) while (true) {
            pos++;
            decoded[count++] = decodeXor(106, toXorChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }

        keywords = decoded;
    }

    public TokenizedResultSet() {
        super(new byte[0]);
        tokens = new Tokenizer();
    }

    public void parse(String text) throws AppException2 {
        int[] flags = ControlFlags.current();
        tokens.setInput(text);
        state = 1;
        String keyword = tokens.nextToken();

        try {
            if (keyword.equals(keywords[1])) {
                state = 3;
                tokens.nextToken();
                tableName = tokens.nextToken();
                tokens.nextToken();
                if (flags != null) {
                    return;
                }
            }
        } catch (AppException2 e) {
            throw unwrap(e);
        }

        try {
            if (keyword.equals(keywords[0])) {
                state = 2;
                tokens.nextToken();
                tableName = tokens.nextToken();
                if (flags != null) {
                    return;
                }
            }
        } catch (AppException2 e) {
            throw unwrap(e);
        }

        try {
            if (keyword.equals(keywords[4])) {
                state = 5;
                if (flags != null) {
                    return;
                }
            }
        } catch (RuntimeException e) {
            throw unwrap(e);
        }

        try {
            if (keyword.equals(keywords[5])) {
                if (!tokens.accept(keywords[2])) {
                    return;
                }

                catalogName = tokens.remaining();
                state = 7;
            }
        } catch (AppException2 e) {
            throw unwrap(e);
        }

    }


    public int getState() {
        return this.state;
    }

    public String getTableName() {
        return this.tableName;
    }

    public String getCatalogName() {
        return this.catalogName;
    }

    protected String readValue() throws IOException {
        try {
            tokens.nextToken();
            if (state == 2) {
                tokens.nextToken();
                tokens.nextToken();
            }

            String value = tokens.nextToken();
            if (tokens.tokenType() == 0) {
                value = null;
            }

            return value;
        } catch (AppException2 e) {
            throw new IOException(e.getMessage());
        }
    }

    protected String readText() throws IOException {
        int[] flags = ControlFlags.current();
        try {
            tokens.nextToken();
            if (state == 2) {
                tokens.nextToken();
                tokens.nextToken();
            }

            String value = tokens.nextToken();
            if ("".equals(value)) {
                value = value + tokens.nextToken();
                if (flags != null) {
                    return value;
                }
            }
            if (tokens.tokenType() == 0) {
                value = null;
            }

            return value;
        } catch (AppException2 e) {
            throw new IOException(e.getMessage());
        }
    }

    public String readString() throws IOException {
        return Boxes.ofString(this.readValue());
    }

    public int readHeader() throws IOException {
        String text = this.readText();
        return text == null ? 0 : Integer.parseInt(text);
    }

    protected boolean wasNull() {
        return false;
    }

    protected String getString(int column) throws IOException {
        return this.readString();
    }

    protected Integer getTinyInt() throws IOException, AppException2 {
        String text = this.readText();
        return text == null ? null : Boxes.ofInt(Integer.parseInt(text));
    }

    protected Integer getIntegerObject() throws IOException, AppException2 {
        String text = this.readText();
        return text == null ? null : Boxes.ofInt(Integer.parseInt(text));
    }

    protected Long getLong() throws IOException, AppException2 {
        String text = this.readText();
        return text == null ? null : Boxes.ofLong(Long.parseLong(text));
    }

    protected Double getDouble(int column) throws IOException, AppException2 {
        String text = this.readText();
        if (text == null) {
            return null;
        } else {
            double value = Double.parseDouble(text);
            if (tokens.accept("")) {
                Double.parseDouble(tokens.nextToken());
                if (value == 0.0D) {
                    value = Double.NaN;
                } else if (value == -1.0D) {
                    value = Double.NEGATIVE_INFINITY;
                } else if (value == 1.0D) {
                    value = Double.POSITIVE_INFINITY;
                }
            }

            return Boxes.doubleOfBits(Double.doubleToLongBits(value));
        }
    }

    protected BigDecimal getBigDecimal() throws IOException, AppException2 {
        String text = this.readText();
        return text == null ? null : Boxes.ofDecimal(new BigDecimal(text));
    }

    protected Time getTime() throws IOException, AppException2 {
        String text = this.readValue();
        return text == null ? null : DateFields.parseTime(text);
    }

    protected Date getDate() throws IOException, AppException2 {
        String text = this.readValue();
        return text == null ? null : DateFields.parseDate(text);
    }

    protected Timestamp getTimestamp() throws IOException, AppException2 {
        String text = this.readValue();
        return text == null ? null : DateFields.parseTimestamp(text);
    }

    protected Boolean getBoolean() throws IOException, AppException2 {
        String text = this.readValue();
        return text == null ? null : (text.equalsIgnoreCase(keywords[3]) ? Boolean.TRUE : Boolean.FALSE);
    }

    protected Object getObject() throws IOException, AppException2 {
        String text = this.readValue();
        if (text == null) {
            return null;
        } else {
            byte[] bytes = ValueConverter.toBytes(text);
            return new SerializedData(bytes);
        }
    }

    protected ByteData getBinaryValue(int column) throws IOException, AppException2 {
        String text = this.readValue();
        return text == null ? null : new ByteData(ValueConverter.toBytes(text), false);
    }

    private static <T extends Exception> T unwrap(T t) {
        return t;
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x64);
        }

        return chars;
    }

    // XORs each char with the key and a mask that cycles every seven positions.
    private static String decodeXor(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 35;
                    break;
                case 4:
                    mask = 80;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }
}
