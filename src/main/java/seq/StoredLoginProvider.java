package seq;

import java.io.IOException;
import java.util.prefs.Preferences;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * Reads saved login data from the user preferences.
 */
public class StoredLoginProvider extends StateReader {

    private static final int T_crypt = 115;
    private static final int[] T_str = {104, 70, 4, 123, 11, 58, 115};

    private static final String[] T_;

    // Decodes the string table.
    static {
        String[] strings = new String[2];
        int count = 0;
        String data = "";
        int length = "".length();
        char partLength = '\u000e';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            String decoded = decode(39, getenc(data.substring(pos, pos + partLength)));
            strings[count++] = decoded;
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = data.charAt(pos);
        }
        T_ = strings;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Interval2 readSavedLogin() throws IOException,
    BadPaddingException, IllegalBlockSizeException, AppIOException {
        final Preferences prefs = Preferences.userRoot();
        final Preferences p = prefs.node(T_[0]); 
        final String code = p.get(T_[1], "");
        if (code.length() > 0) {
            return createLogin(code,decrypt(code));
        }
        return null;
    }

    /**
     * Returns the characters of the string; a string shorter than two
     * characters gets its first character masked.
     */
    private static char[] getenc(final String code) {
        final char[] chars = code.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= T_crypt;
        }
        return chars;
    }

    private static String decode(final int key, final char[] array) {
        int j = array.length;
        int k = key;
        int i = 0;
        while (j > i) {
            array[i] ^= (k ^ T_str[i % T_str.length]);
            ++i;
        }
        return new String(array).intern();
    }
}
