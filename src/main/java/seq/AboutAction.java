/*
 * Provides a single About action whose label and dialog text come from a string table built when
 * the class loads, and whose showDialog shows a centered message dialog ending with the
 * application version. Each table entry is produced by running decode over the result of toChars.
 * The static block fills the table before it creates the singleton, because the constructor reads
 * the table.
 */
package seq;

import seq.app.AlignIRApp;
import seq.commondialogs.MessageDialog;
import seq.utilities.WindowUtils;

public class AboutAction extends LicenseBase {

    private static AboutAction instance;
    /**
     * Three entries: index 0 is the dialog's first argument, 1 the resource key for the action
     * label, and 2 the text placed before the version.
     */
    private static final String[] strings;

    // Builds the string table from its encoded form.
    static {
        String[] result = new String[3];
        int index = 0;
        String data = "";
        int length = "".length();
        // Length of the first part; each later part's length is read from the char just before
        // that part, which the next pos++ skips.
        char partLength = '\u0018';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            String decoded = decode(80, toChars(data.substring(pos, pos + partLength)));
            result[index++] = decoded;
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = data.charAt(pos);
        }
        strings = result;
        // Must follow the assignment to strings, since the constructor reads strings[1].
        instance = new AboutAction();
    }

    private AboutAction() {
        super(TextResources.get(strings[1]));
    }

    public static AboutAction getInstance() {
        return instance;
    }

    @Override
    public void showDialog() {
        String[] strings = AboutAction.strings;
        // The message is strings[2] with the version appended; true is passed as the third
        // argument.
        MessageDialog bf1 = new MessageDialog(strings[0], strings[2] + AlignIRApp.getVersion(), true);
        String[] flags = LicenseBase.getFlags();
        WindowUtils.center(bf1);
        String[] flagsCopy = flags;
        bf1.show();
        // When no menu actions are registered, the license flags are replaced with a fresh
        // four-slot array after the dialog returns.
        if (MenuAction.getActions() == null) {
            LicenseBase.setFlags(new String[4]);
        }
    }

    /**
     * An array of one char has that char XORed with 6 before decode runs.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    /**
     * XORs each char in place with key ^ mask, where mask cycles over seven values by index % 7;
     * for key 80 at index 9, 9 % 7 = 2 selects mask 116, so that char is XORed with 36. The
     * finished string is interned.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int seed = key;
        int index = 0;
        while (true) {
            int remaining = length;
            char[] bufferCopy = buffer;
            int seedCopy = seed;
            length = remaining;
            if (remaining <= index) {
                return new String(buffer).intern();
            }
            char[] target = buffer;
            int currentSeed = seed;
            int position = index;
            char c = target[position];
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 24;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 6;
                    break;
            }
            target[position] = (char) (c ^ (currentSeed ^ mask));
            index++;
        }
    }
}
