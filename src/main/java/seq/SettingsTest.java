/*
 * JUnit 3 test that writes a boolean, a string and an int through the session's `ConfigStore2`. It
 * then reads them back through a newly constructed `ConfigStore2` and asserts that each value
 * matches. Setting names, the string value and the assertion messages come from a nine-entry table
 * filled by the static initializer.
 */
package seq;

import junit.framework.Assert;

public class SettingsTest extends BaseTestCase {
    private static final String[] strings;

    static {
        String[] a = new String[9];
        int idx = 0;
        String encoded = "";
        int enclen = encoded.length();
        char step = '\f';
        int p = -1;

        // The first source is split into length-prefixed segments, the first 12 long, and each is
        // decoded with key 8. When that source runs out, a second source is read from its start
        // with a first segment length of 10. Its segments are decoded with key 115 until it ends,
        // filling the remaining slots in order.
        if (enclen > 0) outer:
        while (true) {
            int decode = 8;
            p++;
            char[] chars = xorChars(encoded.substring(p, p + step));
            int phase = -1;

            while (true) {
                String decoded = decodeString8(decode, chars);
                a[idx++] = decoded;
                p += step;
                if (phase == 0) {
                    if (p >= enclen) {
                        break outer;
                    }
                    step = encoded.charAt(p);
                } else {
                    if (p < enclen) {
                        step = encoded.charAt(p);
                        continue outer;
                    }
                    encoded = "";
                    enclen = encoded.length();
                    step = '\n';
                    p = -1;
                }

                decode = 115;
                p++;
                chars = xorChars(encoded.substring(p, p + step));
                phase = 0;
            }
        }
        strings = a;
    }

    protected void setUp() {
        // The message is passed through `logOncePerClass`, so repeated test methods in this class
        // do not repeat it.
        this.logOncePerClass(strings[2]);
    }

    public void testSettings() {
        String[] strs = strings;
        this.reportError(strs[0]);
        ConfigStore2 ss = MainApplication.getSession();
        String strSetting = strs[7];
        String intSetting = strs[4];
        String boolSetting = strs[8];
        int intVal = 246810;
        boolean boolVal = false;
        String strVal = strs[5];
        ss.setBoolean(boolSetting, boolVal);
        ss.setString(strSetting, strVal);
        ss.setInt(intSetting, intVal);
        ss.isEmpty();
        // A fresh instance is used for reading, so the test passes only if the values written
        // through the session can be read by a newly built store.
        ConfigStore2 reloaded = new ConfigStore2();
        // The int and boolean defaults differ from the values written above (-1 against 246810,
        // true against false), so a missing setting fails its assertion.
        int intVal2 = reloaded.getInt(intSetting, -1);
        boolean boolVal2 = reloaded.getBoolean(boolSetting, true);
        String strVal2 = reloaded.getString(strSetting, "");
        Assert.assertEquals(strs[3], intVal, intVal2);
        Assert.assertEquals(strs[1], boolVal, boolVal2);
        Assert.assertEquals(strs[6], strVal, strVal2);
    }

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        // A one-character array has its character XORed with 'M'; longer arrays are returned as
        // they came.
        if (c.length < 2) c[0] ^= 'M';

        return c;
    }

    /**
     * XORs each character in place with `k ^ mask`, where `mask` cycles through seven constants by
     * position modulo 7, and returns the interned result.
     */
    private static String decodeString8(int k, char[] c) {
        for (int i = 0, klen = c.length; i < klen; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 30;
                    break;
                case 4:
                    mask = 71;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 77;
                    break;
            }
            c[i] = (char) (c[i] ^ (k ^ mask));
        }

        return new String(c).intern();
    }
}
