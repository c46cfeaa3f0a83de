/*
 * Command that takes one argument, a log name, and asks the AppDriver instance to redirect
 * standard error to it. It then calls delay(3000) and returns whether the redirect succeeded.
 * validate throws a LoadException for any argument count other than one. The command name given to
 * CommandBase and the pieces of the error text come from strings rebuilt at class load from
 * length-prefixed segments decoded with key 50.
 */
package seq;

import seq.app.AppDriver;

public class SessionProbe extends CommandBase
{
    private static final String[] STRINGS;

    // the messages are stored encoded and decoded when the class is loaded
    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char partLength = '\u0011';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            String part = decode(50, prepare(packed.substring(pos, pos + partLength)));
            strings[count++] = part;
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        STRINGS = strings;
    }

    protected SessionProbe(String logName) {
        // Index 1 of the decoded strings is the command name; the constructor's logName goes to
        // the base class as its second argument.
        super(STRINGS[1], logName);
    }

    /*
     * runs the command on its single argument and waits afterwards
     */
    @Override
    public boolean perform() {
        String logName = (String) arguments.elementAt(0);
        AppDriver app = AppDriver.getInstance();
        boolean redirected = app.redirectStderr(logName);
        // The redirect result is saved before delay is called and returned unchanged after it.
        app.delay(3000);
        return redirected;
    }

    /*
     * checks number of arguments
     */
    @Override
    protected void validate() throws LoadException {
        if (arguments.size() != 1) {
            StringBuilder b = new StringBuilder();
            // The message is STRINGS[2], then the command name, then STRINGS[0].
            throw new LoadException(b.append(STRINGS[2]).append(getName()).append(STRINGS[0]).toString());
        }
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        // A one-character segment is XORed once more with 0x23 before decoding.
        if (chars.length < 2) {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 112;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 88;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
