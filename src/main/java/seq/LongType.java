/*
 * Column type backed by a SequenceGenerator: resolve draws the next number and records it as the
 * session's last value, while most other hooks return fixed constants or do nothing. accepts
 * answers per visitor id and, for two ids, passes the source's version or the source itself to the
 * visitor.
 */
package seq;

import java.sql.SQLException;

public class LongType extends ColumnType {

    private SequenceGenerator source;

    public LongType(SequenceGenerator source) {
        this.source = source;
    }

    @Override
    public Row5 resolve(Session2 session) throws SQLException {
        // One getNextValue per call, so every resolve advances the generator; the same long is
        // stored on the session and returned.
        long value = source.getNextValue(session);
        session.setLastValue(LongValues.get(value));
        return LongValues.get(value);
    }

    @Override
    public int getSize() {
        return 5;
    }

    @Override
    public void bind(Columned node, int baseOffset) {
        // no-op
    }

    @Override
    public ColumnType derive(Session2 session) {
        return this;
    }

    @Override
    public void flush(Index index, boolean global) {
        // no-op
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public long getTimestamp() {
        return 10L;
    }

    @Override
    public int getFlags() {
        return 11;
    }

    @Override
    public String getTypeName() {
        return strings[0] + source.getName() + "";
    }

    @Override
    public void validate(Session2 connection) {
        // no-op
    }

    /**
     * Ids 1, 3 and 6 are accepted and 0, 2 and 5 refused with no side effects; 4 records the
     * source version as a maximum, 7 adds the source, and any other id raises an internal error
     * naming it.
     */
    @Override
    public boolean accepts(RunStats accessor) {
        switch (accessor.getId()) {
            case 3:
                return true;
            case 2:
                return false;
            case 5:
                return false;
            case 4:
                accessor.recordMax(source.getVersion());
                return true;
            case 7:
                accessor.addItem(source);
                return true;
            case 1:
                return true;
            case 6:
                return true;
            case 0:
                return false;
            default:
                throw ErrorFactory.internalError(strings[1] + accessor.getId());
        }
    }

    @Override
    public int getCode() {
        return 1;
    }

    private static final String[] strings;

    // Decodes the packed string constants
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0010';
        int offset = -1;
        if (packedLength > 0) while (true) {
            offset++;
            decoded[count++] = decode(75, toChars(packed.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    /**
     * Only a single-char string gets an extra XOR on its lone char; longer strings pass through.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3a;
        }
        return chars;
    }

    /**
     * XORs each char with the key combined with a mask picked by index modulo 7, then interns the
     * result.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 88;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 65;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
