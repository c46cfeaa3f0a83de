package seq;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

public final class StringClob implements Clob {
    volatile String text;
    private static final String[] strings;

    static {
        String[] table = new String[3];
        int slot = 0;
        String packed = "";
        int length = "".length();
        char chunk = '\u0004';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            String value = decode(3, unmask(packed.substring(pos, pos + chunk)));
            table[slot++] = value;
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        strings = table;
    }

    public StringClob(String string) throws SQLException {
        if (string == null) {
            throw SqlErrors.create(62, strings[0]);
        }
        this.text = string;
    }

    public long length() throws SQLException {
        return this.text.length();
    }

    public String getSubString(long n2, int n3) throws SQLException {
        String string = this.text;
        int n4 = string.length();
        --n2;
        if (n2 < 0L || n2 > (long)n4) {
            throw SqlErrors.create(62, strings[2] + (n2 + 1L));
        }
        if (n3 < 0 || (long)n3 > (long)n4 - n2) {
            throw SqlErrors.create(62, strings[1] + n3);
        }
        if (n2 == 0L && n3 == n4) {
            return string;
        }
        return string.substring((int)n2, (int)n2 + n3);
    }

    public Reader getCharacterStream() throws SQLException {
        String string = this.text;
        return new StringReader(string);
    }

    public Reader getCharacterStream(long n2, long n3) throws SQLException {
        return new StringReader(getSubString(n2, (int)n3));
    }

    // the text is a plain string: nothing to give back
    public void free() throws SQLException {
    }

    public InputStream getAsciiStream() throws SQLException {
        String string = this.text;
        return new AsciiInputStream(string);
    }

    public long position(String string, long n2) throws SQLException {
        int n3;
        if (string == null || n2 > Integer.MAX_VALUE) {
            return -1L;
        }
        long n4 = n2 - 1L;
        return (n3 = this.text.indexOf(string, (int)n4)) < 0 ? -1L : (long)(n3 + 1);
    }

    public long position(Clob clob, long n2) throws SQLException {
        String string = SqlErrors.mode();
        if (clob == null) {
            return -1L;
        }
        String string2 = this.text;
        long l2 = string2.length();
        long l3 = clob.length();
        long l4 = n2 - 1L;
        String string3;
        if (l4 > l2 - l3) {
            return -1L;
        }
        if (clob instanceof StringClob) {
            StringClob stringClob = (StringClob)clob;
            string3 = stringClob.text;
            if (string != null) {
                string3 = clob.getSubString(1L, (int)l3);
            }
        } else {
            string3 = clob.getSubString(1L, (int)l3);
        }
        int n3 = string2.indexOf(string3, (int)l4);
        return n3 < 0 ? -1L : (long)(n3 + 1);
    }

    public int setString(long n2, String string) throws SQLException {
        throw SqlErrors.UNSUPPORTED;
    }

    public int setString(long n2, String string, int n3, int n4) throws SQLException {
        throw SqlErrors.UNSUPPORTED;
    }

    public OutputStream setAsciiStream(long n2) throws SQLException {
        throw SqlErrors.UNSUPPORTED;
    }

    public Writer setCharacterStream(long n2) throws SQLException {
        throw SqlErrors.UNSUPPORTED;
    }

    public void truncate(long l2) throws SQLException {
        String string = this.text;
        long l3 = string.length();
        long l4 = l2 >> 1;
        if (l4 == l3) {
            return;
        }
        if (l2 < 0L || l4 > l3) {
            throw SqlErrors.create(62, Long.toString(l2));
        }
        this.text = new String(string.substring(0, (int)l4));
    }

    private static char[] unmask(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 7) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 112;
                    break;
                case 5:
                    mask = 58;
                    break;
                default:
                    mask = 66;
                    break;
            }
            chars[n] = (char)(chars[n] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
