package seq;

import java.io.IOException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class PreferenceWriter extends StateStore
    {
    private static final String[] keys;

    @Override
    public void save(Interval2 interval) throws BadPaddingException, IllegalBlockSizeException, IOException, BackingStoreException
        {
        Preferences root = Preferences.userRoot();
        Preferences pref = root.node(keys[0]);
        String key = encodeInterval(interval);
        pref.put(keys[1], key);
        pref.flush();
        }

        // Splits the masked table into length-prefixed parts and decodes each one.
        static
            {
            String[] list = new String[2];
            int idx = 0;
            String encoded = "";
            int length = "".length();
            char partLength = '\u000e';
            int offset = -1;
            if (length > 0) while (true)
                {
                offset++;
                list[idx++] = decodeString(60, toCharsXor(encoded.substring(offset, offset + partLength)));
                if ((offset += partLength) >= length)
                    {
                    break;
                    }
                partLength = encoded.charAt(offset);
                }
            keys = list;
            }

        private static char[] toCharsXor(String input)
            {
            char[] chars = input.toCharArray();
            if (chars.length < 2)
                {
                chars[0] ^= 0x62;
                }
            return chars;
            }

        // Removes the position-dependent XOR mask combined with the seed.
        private static String decodeString(int seed, char[] data)
            {
            for (int i = 0; i < data.length; i++)
                {
                int mask;
                switch (i % 7)
                    {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 12;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 98;
                        break;
                    }
                data[i] = (char) (data[i] ^ (seed ^ mask));
                }
            return new String(data).intern();
            }
}
