/*
 * Command check that takes exactly one integer argument, read as a one-based item index that
 * AppDriver must hold. Its five message strings are built once at class load by decoding chunks of
 * an encoded string. validateArguments uses them to report a wrong argument count or a non-integer
 * argument.
 */
package seq;

import seq.app.AppDriver;

// seq.IntegerArgument -- implements a check for an integer argument.
public class IntegerArgument extends CommandBase {
    /**
     * Five slots filled by the static block. Slot 4 is the command description, slots 0 and 3
     * frame the count error, and slots 2 and 1 frame the parse error.
     */
    private final static String[] messages;


    static {
        String[] temp = new String[5];
        int ix = 0;
        String s = "";
        int sl = s.length();
        char xc = 29;
        int offset = -1;
        // Each chunk is followed by one char that gives the next chunk's length. The first block
        // starts with length 29 and key 23. Once it runs out, a second block with length 17 and
        // key 54 is read the same way until it too ends.
        if (sl > 0) outer:
        while (true) {
            int xkey = 23;
            String xstr = s.substring(++offset, offset + xc);
            int xori = -1;
            while (true) {
                String decoded = decodeString(xkey, toXorChars(xstr));
                switch (xori) {
                    case 0:
                        temp[ix++] = decoded;
                        if ((offset += xc) < sl) {
                            xc = s.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        temp[ix++] = decoded;
                        if ((offset += xc) < sl) {
                            xc = s.charAt(offset);
                            continue outer;
                        }
                        // Second block of encoded messages
                        s = "";
                        sl = s.length();
                        xc = 17;
                        offset = -1;
                        break;
                }
                xkey = 54;
                xstr = s.substring(++offset, offset + xc);
                xori = 0;
            }
        }
        messages = temp;
    }


    // Constructor of IntegerArgument.
    protected IntegerArgument(String command) {
        super(messages[4], command);
    }

    // Looks up the one-based index given as the argument.
    @Override
    public boolean isSatisfied() {
        // Subtracts one to turn the argument into a zero-based index, so "3" asks AppDriver for
        // item 2.
        String s = (String) arguments.elementAt(0);
        int number = Integer.parseInt(s);
        return AppDriver.getInstance().hasItem(number - 1);
    }


    // Checks that a string is an integer. Throws an exception if the test
    // string is NOT an integer.
    @Override
    protected void validateArguments() throws AppException3 {
        try {
            if (arguments.size() != 1) {
                throw new AppException3(messages[0] +
                        getCommandName() +
                        messages[3]);
            }
        } catch (NumberFormatException e) {
            throw wrapError(e);
        }
        // Only reached with exactly one argument. The trimmed text is parsed and, on failure,
        // quoted in the error message.
        String s = ((String) arguments.elementAt(0)).trim();
        try {
            Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new AppException3(messages[2] +
                    getCommandName() +
                    messages[1] +
                    s +
                    "");
        }
        return;
    }

    private static NumberFormatException wrapError(NumberFormatException e) {
        return e;
    }


    /**
     * Only single-char arrays get the extra XOR with 78.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 78;
        }
        return chars;
    }

    /**
     * XORs each char with key combined with a mask cycling every 7 positions, the seventh position
     * using 78, and returns the interned string.
     */
    private static String decodeString(int key, char[] dec) {
        int len = dec.length;
        for (int i = 0; i < len; i++) {
            int xi = i % 7;
            int xk = 78;
            switch (xi) {
                case 0:
                    xk = 95;
                    break;
                case 1:
                    xk = 7;
                    break;
                case 2:
                    xk = 20;
                    break;
                case 3:
                    xk = 31;
                    break;
                case 4:
                    xk = 127;
                    break;
                case 5:
                    xk = 90;
                    break;
            }
            dec[i] = (char) (dec[i] ^ (key ^ xk));
        }
        return new String(dec).intern();
    }
}
