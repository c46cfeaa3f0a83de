/*
 * A command that takes exactly one string argument, replaces every match of a pattern from a
 * static message table with a newline, and passes the result to MainWindow.loadText. validate
 * enforces the argument count and builds its error text from table entries, and execute raises a
 * ReportException when loading is refused. The static initializer fills the table when the class
 * loads, before any constructor can read it.
 */
package seq;

import seq.app.MainWindow;

public class InputValidator extends CommandBase {

    private static final String[] messages;

    protected InputValidator(String s) {
        // The command name is entry 1 of the table filled by the static block.
        super(messages[1], s);
    }

    @Override
    public boolean execute() {
        String input = (String) arguments.elementAt(0);
        // A null argument yields false without touching the window.
        if (input == null) return false;

        // replaceAll treats messages[3] as a regular expression, not as literal text.
        String normalized = input.replaceAll(messages[3], "\n");
        boolean valid = MainWindow.getInstance().loadText(normalized);
        if (!valid) {
            // sneakyThrow lets the checked-looking ReportException leave execute without a throws
            // clause; it always throws, so the return below runs only when loading succeeded.
            throw sneakyThrow(new ReportException(messages[2]));
        }
        return valid;
    }


    @Override
    protected void validate() throws AppException3 {
        // The error text is messages[0] + the command name + messages[4].
        if (arguments.size() != 1) {
            throw new AppException3(new StringBuilder().append(messages[0]).append(getName()).append(messages[4]).toString());
        }
    }

    // decodes the message table
    static {
        // Reads length-prefixed chunks: c is the length of the next chunk, each chunk is decoded
        // and stored in order, and the char right after a chunk gives the next length.
        String[] arrayOfString = new String[5];
        int k = 0;
        String str2 = "";
        int m = "".length();
        char c = '\035';
        int i = -1;
        if (m > 0) label135:
        for (; ; ) {
            // Chunks of the first source use seed 115. Once that source runs out, the loop
            // switches to a second source whose chunks are decoded with seed 121, and it leaves
            // through label135 when that source ends.
            int seed = 115;
            i++;
            String str3 = str2.substring(i, i + c);
            int i2 = -1;
            for (; ; ) {
                String str1 = decodeKey(seed, toCharKey(str3));
                switch (i2) {
                    case 0:
                        arrayOfString[k++] = str1;
                        if ((i += c) < m) {
                            c = str2.charAt(i);
                            break;
                        }
                        break label135;
                    default:
                        arrayOfString[k++] = str1;
                        if ((i += c) < m) {
                            c = str2.charAt(i);
                            continue label135;
                        }
                        str2 = "";
                        m = "".length();
                        c = '\003';
                        i = -1;
                        break;
                }
                seed = 121;
                i++;
                str3 = str2.substring(i, i + c);
                i2 = 0;
            }
        }
        messages = arrayOfString;
    }

    /**
     * Same XOR scheme as in the other classes, with this class's own seven constants.
     */
    private static String decodeKey(int seed, char[] data) {
        for (int i = 0, mask = seed; i < data.length; mask = seed) {
            data[i] ^= mask ^ (i % 7 == 0 ? 20 :
                    i % 7 == 1 ? 118 :
                            i % 7 == 2 ? 51 :
                                    i % 7 == 3 ? 12 :
                                            i % 7 == 4 ? 42 :
                                                    i % 7 == 5 ? 43 : 45);
            i++;
        }
        return new String(data).intern();
    }

    private static char[] toCharKey(String x) {
        char[] chars = x.toCharArray();
        // Input shorter than two chars gets an extra XOR on its first char.
        if (chars.length >= 2) return chars;
        chars[0] ^= '-';
        return chars;
    }

    // rethrows an exception that the overridden method does not declare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the given throwable is rethrown unchanged; the
        // RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
