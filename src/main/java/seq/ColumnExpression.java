/*
 * Builds the SQL text for one column from an integer type code, a name and an optional default
 * value, as a statement with the fixed type code 13. The constructor hands the type-and-name text
 * to the inherited init. getSql rebuilds the full text from the stored fields each time it runs,
 * so a default given to setDefault beforehand shows up in the result. Binding goes to the owner by
 * the inherited index. All literal text comes from a string table that the static initializer
 * fills once.
 */
package seq;

import java.sql.SQLException;

/**
 * Produces the SQL text for a column from its type, name and default value.
 */
public class ColumnExpression extends BaseStatement {


    /**
     * Integer type code copied from the item; typeName turns it into text whenever getSql runs.
     */
    private final int columnType;

    private final String columnName;

    /**
     * Not final: it stays null until setDefault is called, and getSql picks its branch on whether
     * it is null.
     */
    private String defaultValue;

    public ColumnExpression(Database database, int index, Item2 item) {
        // init receives the type-and-name text and a fixed table entry; the two final fields below
        // are copied from the same item after that call.
        init(database, index, typeAndName( item), stringTable[4]);
        this.columnType = item.getTypeCode();
        this.columnName = item.getName();
    }

    /**
     * Joins the type name and the item name with one space; for an unmapped code such as 42 the
     * type part is a table prefix followed by 42.
     */
    public static String typeAndName(Item2 item) {
        return typeName(item.getTypeCode()) + ' ' + item.getName();
    }

    /**
     * Eleven codes (0 to 5, 7 and 9 to 12) map to fixed table entries; 6, 8 and any other value
     * fall to the default, which appends the number itself to a prefix.
     */
    private static String typeName(int type) {

        switch (type) {
        case 10:
            return stringTable[6];
        case 7:
            return stringTable[12];
        case 11:
            return stringTable[9];
        case 3:
            return stringTable[8];
        case 9:
            return stringTable[3];
        case 12:
            return stringTable[2];
        case 2:
            return stringTable[10];
        case 1:
            return stringTable[11];
        case 0:
            return stringTable[14];
        case 5:
             return stringTable[15];
        case 4:
            return stringTable[13];
        default:  return stringTable[1] + type;
        }
    }

    public void setDefault(String val) {
        defaultValue = val;
    }

    @Override
    public String getSql() {
        int mode = getMode();
        // The text is always a table prefix, the type name, a space, the column name and another
        // table entry, in that order, before any default part.
        StringBuilder s = new StringBuilder(stringTable[0]).append(typeName(columnType))
                .append(' ').append(columnName).append(stringTable[7]);

        // With no default set, a further table entry is appended, and the formatted default
        // follows only when getMode returns 0; with a default set, only its formatted form is
        // appended.
        if (defaultValue == null) {
            s.append(stringTable[5]);
            if (mode == 0) {
                s.append(ByteDecoder.format(defaultValue));
            }
        } else {
            s.append(ByteDecoder.format(defaultValue));
        }
        return s.toString();
    }

    @Override
    public int getType() {
        return 13;
    }

    @Override
    public void bind(Session2 session) throws SQLException {
        // Binding is delegated to the owner using this expression's inherited index, so the column
        // is identified by position rather than by name.
        owner.bindColumn(session, getIndex());
    }

    @Override
    public void flush() {
        ErrorFactory.unsupported();
    }

    @Override
    public String getTemplate() {
        return null;
    }

    @Override
    public String resolve(Query query, String name) {
        throw ErrorFactory.unsupported();
    }

    /**
     * A one-char string has its char XORed with 0x72 here, on top of the per-position XOR applied
     * later in xorDecode.
     */
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x72);
        }
        return chars;
    }

    /**
     * Each char is XORed with k XORed with one of seven keys picked by index modulo 7; for
     * example, index 8 gives 8 % 7 = 1 and uses 0x07 ^ k. The result is interned, so equal strings
     * share one instance.
     */
    private static String xorDecode(int k, char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int xorVal;
            switch (i % 7) {
            case 0:  xorVal = 0x51; break;
            case 1:  xorVal = 0x07; break;
            case 2:  xorVal = 0x5d; break;
            case 3:  xorVal = 0x76; break;
            case 4:  xorVal = 0x28; break;
            case 5:  xorVal = 0x2b; break;
            default: xorVal = 0x72; break;
            }
            chars[i] = (char) (chars[i] ^ (k ^ xorVal));
        }
        return new String(chars).intern();
    }

private static final String stringTable[];
// Decodes the string table; each chunk is preceded by its length.
static {
    String p[] = new String[16];
    int t = 0;
    String encryptedChunk = "";
    int n = encryptedChunk.length();
    // The first chunk's length is given here as a char constant; each later length is read from
    // the char that follows the previous chunk.
    char chunkLen = '\013';
    int start = -1;
    if (n > 0) while (true) {
        start++;
        // start first moves past the length char (from -1 to 0 for the first chunk), then chunkLen
        // chars are decoded with key 109 into the next slot.
        p[t++] = xorDecode(109, toXorChars(encryptedChunk.substring(start, start + chunkLen)));
        if ((start += chunkLen) >= n) {
            break;
        }
        chunkLen = encryptedChunk.charAt(start);
    }

    // A second run carries on filling slots from t onward, with its own first length and key 120.
    encryptedChunk = "";
    n = encryptedChunk.length();
    chunkLen = '\005';
    start = -1;
    if (n > 0) while (true) {
        start++;
        p[t++] = xorDecode(120, toXorChars(encryptedChunk.substring(start, start + chunkLen)));
        if ((start += chunkLen) >= n) {
            break;
        }
        chunkLen = encryptedChunk.charAt(start);
    }

    stringTable = p;
}

}
