/*
 * Checkable settings action, created once, whose label and menu label come from strings built by a
 * static decoding loop when the class loads.
 */
package seq;

public class SettingsAction2 extends BaseAction2 {

    private SettingsAction2() {
        super(ActionIds.SETTINGS);
        setCheckable(true);
        // The constructor reads the strings array, so the static block must fill that array before
        // it creates the instance.
        label = strings[1];
        menuLabel = strings[0];
    }

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        // The first chunk length is taken from this character's code, 41; every later length is
        // read from the char just after the previous chunk.
        char chunkLength = ')';
        int pos = -1;
        // each chunk is prefixed by its length
        if (length > 0) while (true) {
            // Step over the length char; after the first chunk covers chars 0 to 40, pos becomes
            // 41, and that char gives the next length.
            pos++;
            decoded[count++] = decode(13, toChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        strings = decoded;
        // The instance field is declared below without an initializer, so this assignment is not
        // overwritten.
        instance = new SettingsAction2();
    }

    private static final String[] strings;

    // single instance
    private static SettingsAction2 instance;

    /**
     * Access point to singleton instance.
     */
    public static SettingsAction2 getInstance() {
        return instance;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3a;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 97;
                    break;
                case 3:
                    mask = 69;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 116;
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
