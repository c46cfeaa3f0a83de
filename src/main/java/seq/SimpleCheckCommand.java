/*
 * Command that gives CommandBase a decoded title and the supplied value, reports success from the
 * handler's isReady, and validates by delegating to checkArguments.
 */
package seq;

public class SimpleCheckCommand extends CommandBase {

    /**
     * Decoded once at class load with key 29 and shared by every instance.
     */
    private static final String title = decode(29, toChars(""));

    protected SimpleCheckCommand(String value) {
        super(title, value);
    }

    @Override
    public boolean perform() {
        return handler.isReady();
    }

    @Override
    protected void validate() throws AppException3 {
        checkArguments();
    }

    /**
     * Only an array of exactly one char is changed, its char being XORed with 0x4d.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    // Decodes an encoded string constant.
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
            // The mask cycles by index % 7; at index 4 with key 29, mask 87 makes the XOR value 29
            // ^ 87 = 74. Each char is replaced in place and the result is interned.
            switch (index % 7) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 95;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 87;
                    break;
                case 5:
                    mask = 54;
                    break;
                default:
                    mask = 77;
                    break;
            }
            target[position] = (char) (c ^ (currentSeed ^ mask));
            index++;
        }
    }
}
