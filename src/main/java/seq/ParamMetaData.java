/*
 * Implements JDBC ParameterMetaData over parallel arrays taken from an Encoder's TableData. Every
 * per-parameter getter first calls checkParamIndex, then reads slot param - 1 or asks TypeCodes
 * about the stored type code. toString uses reflection to call each public one-argument method for
 * every parameter, which yields a readable dump. Its message strings come from a static table
 * decoded in two keyed passes.
 */
package seq;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.ParameterMetaData;
import java.sql.SQLException;

public class ParamMetaData implements ParameterMetaData {
    private static final String[] strings;

    static {
        // Decodes two segments into the four-entry table, using key 15 and then key 67. Within
        // each segment, the character after a piece gives the next piece's length.
        String[] parts = new String[4];
        int i = 0;
        String s = "";
        int length = s.length();
        char ch = 24;
        int j = -1;
        if (length > 0) while (true) {
            parts[i++] = decode(15, mask(s.substring(++j, j + ch)));
            if ((j += ch) >= length) {
                break;
            }
            ch = s.charAt(j);
        }
        s = "";
        length = s.length();
        ch = 16;
        j = -1;
        if (length > 0) while (true) {
            parts[i++] = decode(67, mask(s.substring(++j, j + ch)));
            if ((j += ch) >= length) {
                break;
            }
            ch = s.charAt(j);
        }
        strings = parts;
    }

    /**
     * The arrays are parallel and indexed by parameter number minus one; paramCount equals
     * types.length.
     */
    TableData query;
    int[] types;
    int[] modes;
    boolean[] signedFlags;
    int[] nullableFlags;
    String[] classNames;
    int paramCount;

    ParamMetaData(Encoder e) throws SQLException {
        // With no encoder the arrays stay null. This is harmless because checkParamIndex then
        // rejects every index.
        if (e == null) {
            this.paramCount = 0;
            return;
        }
        query = e.tableData;
        types = query.ids;
        paramCount = types.length;
        nullableFlags = query.flagBits;
        signedFlags = query.hidden;
        classNames = query.caption;
        modes = query.orders;
    }

    /**
     * Parameters are 1-based: with paramCount 3, the indexes 1 to 3 pass, while 0 and 4 throw
     * error code 62.
     */
    void checkParamIndex(int param) throws SQLException {
        if ((param < 1) || (param > paramCount)) {
            throw SqlErrors.create(62, param + strings[2]);
        }
    }

    public String getParameterClassName(int param) throws SQLException {
        checkParamIndex(param);

        return classNames[(param - 1)];
    }

    public int getParameterCount() throws SQLException {
        return paramCount;
    }

    public int getParameterMode(int param) throws SQLException {
        checkParamIndex(param);

        return modes[(param - 1)];
    }

    public int getParameterType(int param) throws SQLException {
        checkParamIndex(param);

        int t = types[(param - 1)];

        // Code 100 is reported as 12, which is java.sql.Types.VARCHAR. The type name and precision
        // still use the stored code.
        return t == 100 ? 12 : t;
    }

    public String getParameterTypeName(int param) throws SQLException {
        checkParamIndex(param);

        return TypeCodes.getTypeName(types[(param - 1)]);
    }

    public int getPrecision(int param) throws SQLException {
        checkParamIndex(param);

        return TypeCodes.getPrecision(types[(param - 1)]);
    }

    public int getScale(int param) throws SQLException {
        checkParamIndex(param);

        // Scale is always reported as 0 once the index is valid.
        return 0;
    }

    public int isNullable(int param) throws SQLException {
        checkParamIndex(param);

        return nullableFlags[(param - 1)];
    }

    public boolean isSigned(int param) throws SQLException {
        checkParamIndex(param);

        // Signed only when TypeCodes explicitly says the type is not unsigned and the hidden flag
        // for this slot is false. A null answer counts as unsigned.
        Boolean unsigned = TypeCodes.isUnsigned(types[(param - 1)]);

        if (unsigned == null || unsigned.booleanValue()) {
            return false;
        }

        if (signedFlags[(param - 1)]) {
            return false;
        }

        return true;
    }

    public String toString() {
        try {
            // Any failure while building the reflective dump falls back to the default object text
            // plus the error.
            return describe();
        } catch (Throwable t) {
            return super.toString() + strings[0] + t + "";
        }
    }

    // lists every public one-argument method's value for each parameter
    private String describe() throws Exception {
        StringBuffer sb = new StringBuffer();
        // When a trace mode is set, the output stops right after the first parameter's opening
        // bracket.
        String tr = SqlErrors.traceMode();
        sb.append(super.toString());
        int pc = getParameterCount();
        if (pc == 0) {
            sb.append(strings[1]);
            return sb.toString();
        }

        // getDeclaredMethods returns methods in no fixed order, so the field order in the dump can
        // vary.
        Method[] methods = getClass().getDeclaredMethods();

        sb.append('[');
        for (int i = 0; i < pc; i++) {
            sb.append('\n');
            sb.append(strings[3]);
            sb.append((i + 1) + "");
            sb.append('=');
            sb.append('[');
            if (tr != null) {
                return sb.toString();
            }

            for (int m = 0; m < methods.length; m++) {
                Method me = methods[m];
                boolean publ = Modifier.isPublic(me.getModifiers());
                if (publ) {
                    // Only public methods taking exactly one argument are called, each with the
                    // 1-based parameter index as an Integer. Exceptions propagate to toString.
                    Class[] pts = me.getParameterTypes();
                    if (pts.length != 1) {
                        continue;
                    }

                    sb.append(me.getName());
                    sb.append('=');
                    Object v = me.invoke(this, new Object[]{new Integer(i + 1)});
                    sb.append(v + "");

                    // Whether a separator is added depends on the position in the full method
                    // array, not on whether more public one-argument methods follow.
                    if (m + 1 < methods.length) {
                        sb.append(',');
                        sb.append(' ');
                    }
                }
            }

            sb.append(']');
            if (i + 1 < pc) {
                sb.append(',');
                sb.append(' ');
            }
        }

        sb.append('\n');
        sb.append(']');

        return sb.toString();
    }


    /**
     * Returns this object when it already implements iface; any other interface throws
     * SqlErrors.notSupported.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw SqlErrors.notSupported;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    /**
     * Flips a single-character piece with 0x24 before it is decoded.
     */
    private static char[] mask(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x24;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ q, where q repeats every seven positions. For example, at
     * k = 3, q is 23, so with key 15 the mask is 15 ^ 23 = 24. The result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int k = 0; k < chars.length; k++) {
            int q;
            switch (k % 7) {
                case 0:
                    q = 84;
                    break;
                case 1:
                    q = 110;
                    break;
                case 2:
                    q = 47;
                    break;
                case 3:
                    q = 23;
                    break;
                case 4:
                    q = 124;
                    break;
                case 5:
                    q = 54;
                    break;
                default:
                    q = 36;
                    break;
            }
            chars[k] ^= (key ^ q);
        }
        return new String(chars).intern();
    }
}
