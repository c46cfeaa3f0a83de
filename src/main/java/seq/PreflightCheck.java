/*
 * Command check whose outcome comes from a handler in one of two modes. validate reads the parsed
 * arguments, sets the failed flag and rejects an unexpected option count, and perform reads that
 * flag, so validate must run first. In headless or failed mode the handler's check action gives
 * the result; otherwise the controller check runs and the result is whether the handler has
 * entries. All message text comes from the texts table built at class load.
 */
package seq;

import java.io.PrintStream;

import seq.app.Application;

/**
 * A check that runs its handler either headless or interactively
 */
public class PreflightCheck extends CommandBase {

    protected PreflightCheck(String name) {
        super(texts[4], name);
    }

    @Override
    public boolean perform() {
        boolean result;

        if (failed || Application.isHeadless()) {
            // Send to error output
            PrintStream eo = System.err;
            eo.println(texts[3]);

            // The debug note is logged only on this path, when the check has not failed and the
            // handler holds no entries.
            if (!failed && handler.hasNoEntries()) {
                Application.logDebug(texts[1]);
            }

            // Execute through generic handlers
            result = handler.runCheckAction();
        } else {
            // Execute through generic handlers
            handler.runControllerCheck();
            // The result is whether the handler has entries after the controller check, not a
            // return value of that call.
            result = !handler.hasNoEntries();
        }

        return result;
    }

    // Overrides for custom arguments
    @Override
    protected void validate() throws LoadException {
        boolean silenced = CommandBase.isSilent();
        int expectedCount = 0;

        // The option sets failed and requires exactly one option; silent mode clears failed but
        // keeps the one-option rule, so option plus silent gives failed false and expected count
        // 1.
        if (arguments.hasOption(texts[0])) {
            failed = true;
            expectedCount = 1;

            if (silenced) {
                failed = false;
            }
        } else {
            failed = false;
        }

        // Any other count, such as an extra option, throws with a message holding the command name
        // and the given options and arguments.
        if (arguments.getOptionCount() != expectedCount) {
            StringBuilder sb = new StringBuilder();
            sb.append(texts[2]);
            sb.append(getName());
            sb.append(texts[5]);
            sb.append(arguments.getOptionText());
            sb.append(arguments.getArgText());
            throw new LoadException(sb.toString());
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xf;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 90;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * Set by validate and read by perform.
     */
    private boolean failed;

    private final static String[] texts;
    static {
        // Each segment is read after skipping one char, and the char after a segment gives the
        // next segment's length; the first segment of a part has a fixed length, 2 here and 12 for
        // the second part. Segments fill array in order, with key 103 for the first part and key
        // 23 for the second.
        String ID = "";
        String[] array = new String[6];
        int count = 0;
        int index = -1;
        int length = ID.length();
        int imports = 2;
        int key = 103;
        boolean secondPart = false;
        // The texts are packed in two parts with their own keys
        if (length > 0) while (true) {
            index++;
            array[count++] = decode(key, toXorChars(ID.substring(index, index + imports)));
            index += imports;
            if (index < length) {
                imports = ID.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            ID = "";
            length = ID.length();
            imports = 12;
            index = -1;
            key = 23;
            secondPart = true;
        }

        texts = array;
    }
}
