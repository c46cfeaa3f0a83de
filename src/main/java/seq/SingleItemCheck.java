/*
 * Command check that opens the file named by its one argument through AppDriver and reports
 * whether the open succeeded. validate rejects any argument count other than one, so perform can
 * read element 0 directly. Message text comes from the messages table built at class load.
 */
package seq;

import seq.app.AppDriver;

/**
 * A check that opens the single file given as argument
 */
public class SingleItemCheck extends CommandBase {

    protected SingleItemCheck(String name) {
        super(messages[2], name);
    }

    /**
     * Performs action
     */
    @Override
    public boolean perform() {
        // The open result is taken before waitForIdle is called with the limit 10000, so the wait
        // does not change the returned value.
        String url = (String) arguments.elementAt(0);
        AppDriver window = AppDriver.getInstance();

        // Open this file for inspection
        boolean isChecked = window.openFile(url, 0, false, 0);

        // Give the window time to finish
        window.waitForIdle(10000);

        return isChecked;
    }

    // Overrides for custom arguments
    @Override
    protected void validate() throws LoadException {
        // This requires only one arg
        if (arguments.size() != 1) {
            // Zero or several arguments both fail here, with a message built around the command
            // name.
            StringBuilder sb = new StringBuilder();
            sb.append(messages[1]);
            sb.append(getName());
            sb.append(messages[0]);
            throw new LoadException(sb.toString());
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    /**
     * XORs each char with key XOR a mask picked by position modulo 7 and interns the result.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 120;
                    break;
                case 4:
                    mask = 30;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
    
    private static final String[] messages;
    static {
        // Single-part table decoded with key 94: one char is skipped before each segment, the
        // first segment has length 17, and each later skipped char gives the next segment's
        // length; the loop ends once the index reaches the end.
        String ID = "";
        String[] array = new String[3];
        int count = 0;
        int index = -1;
        int length = ID.length();
        int imports = 17;
        if (length > 0) while (true) {
            index++;
            array[count++] = decode(94, toXorChars(ID.substring(index, index + imports)));
            if ((index += imports) >= length) {
                break;
            }
            imports = ID.charAt(index);
        }

        messages = array;
    }
}
