/*
 * A command that reads an optional integer option and hands it to the handler's score calculator.
 * A static block builds a string table that supplies the command name, the single allowed option
 * name and error text. The constructor and both methods index into that table, which class
 * initialisation fills before any of them can run. validate rejects positional arguments and
 * checks that the option is an integer; perform runs step 0, then passes the option value or a
 * sentinel to the handler.
 */
package seq;

/**
* Command class - passes an exclusive value to the handler.
*/

public class ExclusiveValueSetting extends CommandBase {

    /**
     * One-element list of accepted option names, built from strings[2]; it serves as the
     * constructor's defaults and as the allowed set checked in validate.
     */
    private final static String[] defaultValues;

    private final static String[] strings;

    static {
        // Table filled by the loop below, with count advancing once per decoded chunk; each
        // chunk's length is read from the char just before it.
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunk = '\u001e';
        int pos = -1;
        // Runs only when there is packed text. The first source is decoded with key 59; when it
        // runs out, the state is reset to a second source, decoded with key 16 until that one ends
        // too.
        if (length > 0) outer: while (true) {
            int key = 59;
            pos++;
            String part = packed.substring(pos, pos + chunk);
            int pass = -1;
            while (true) {
                String value = xorDecode(key, charsOf(part));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        length = ""
                                .length();
                        chunk = '\t';
                        pos = -1;
                        break;
                }
                key = 16;
                pos++;
                part = packed.substring(pos, pos + chunk);
                pass = 0;
            }
        }
        strings = decoded;
        // Built after strings is assigned, so the array takes the option name from the filled
        // table.
        defaultValues = new String[]{ strings[2] };
    }
    
    protected ExclusiveValueSetting(String keyword) {
        super(strings[1], keyword, defaultValues);
    }
    
    /**
     * Perform action required by command
     * @return the handler's result, or false if the step failed while not silent
     */    
    @Override
    protected boolean perform() {
        // sentinel passed when no value was given
        int idValue = -1234588;
        boolean value;
        boolean silentFound = CommandBase.isSilent();
        // Step 0 must succeed, except in silent mode, where a failed step is ignored and
        // processing goes on.
        if(!executeStep(0, null) && !silentFound) return false;
        
        // With the option present its text is parsed, so "12" passes 12; a non-integer would throw
        // NumberFormatException, which is what validateIntegerOption in validate checks for.
        if(arguments.hasOption(strings[2])) {
            idValue = Integer.parseInt(arguments.getValue(strings[2]));
        }
        
        // The flag argument is always false here, and the handler's boolean result is returned
        // unchanged.
        value = handler.runScoreCalculatorWithFlag(idValue, false);
        
        return value;
    }
    
    /**
     * Validate class state    
     */
    @Override
    protected void validate() throws LoadException {
        
        // arguments expected: none!  
        if (arguments.size() > 0) {
            throw new LoadException(strings[3] + getDisplayName() + strings[0]);
        }
        
        arguments.checkOptions(defaultValues);
        // Checks that the option's text parses as an integer, which Integer.parseInt in perform
        // depends on.
        arguments.validateIntegerOption(strings[2]);
    }

    private static char[] charsOf(String value) {
        char[] result = value.toCharArray();
        // A one-char value is first flipped with 0x63, the same constant as the last mask slot in
        // xorDecode.
        if (result.length < 2) {
            result[0] ^= 0x63;
        }
        return result;
    }

    private static String xorDecode(int key, char[] chars) {
        int len = chars.length;
        // Each char is XORed with key ^ mask, and the mask cycles through seven constants by
        // index. For example, with key 16 at index 8, 8 % 7 = 1 picks mask 1, so the char is XORed
        // with 17.
        for (int i = 0; i < len; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 117;
                    break;
                case 4:
                    mask = 82;
                    break;
                case 5:
                    mask = 121;
                    break;
                default:
                    mask = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning returns the canonical String instance for equal text.
        return new String(chars).intern();
    }
}
