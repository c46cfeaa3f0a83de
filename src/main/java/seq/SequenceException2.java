package seq;

/**
 * Defines an exception that records the editor it came from and an integer kind. describe chooses
 * a user-facing text from the kind: kind 1 builds a sentence around the editor's start and end
 * values, and kind 2 returns a fixed entry. Kind 0 returns the public defaultMessage, and any
 * other kind returns another fixed entry. The text passed to the constructor is kept separately as
 * the standard exception message. A six-entry table is XOR-decoded in the static initializer, and
 * defaultMessage is taken from its last entry.
 */
public class SequenceException2 extends Exception
{
    private MoveNumberEditor source;
    private int kind;
    private static final String[] messages;
    /**
     * Public and not final, so other code can replace it; kind 0 in describe returns whatever
     * value it holds at the time of the call.
     */
    public static String defaultMessage;

    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk is 32 characters long, the value of the space character. Later lengths
        // come from the character after each chunk.
        char chunkLength = ' ';
        int index = -1;
        // Two runs of length-prefixed chunks, the first decoded with key 41, the second with key 95.
        if (packedLength > 0) outer:
        while (true) {
            int key = 41;
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decrypt(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        // The second run begins with a chunk of 41 characters, the value of ')'.
                        packed = "";
                        packedLength = packed.length();
                        chunkLength = ')';
                        index = -1;
                        break;
                }
                key = 95;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                stage = 0;
            }
        }
        messages = decoded;
        // Must run after messages is assigned, because it reads entry 5.
        SequenceException2.defaultMessage = SequenceException2.messages[5];
    }
    
    public SequenceException2(final MoveNumberEditor source, final int kind, final String message) {
        // This message is what getMessage returns, independent of the text describe builds.
        super(message);
        this.source = source;
        this.kind = kind;
    }
    
    public String describe() {
        switch (this.kind) {
            case 1: {
                final StringBuilder sb = new StringBuilder();
                final String[] array = SequenceException2.messages;
                // Only this kind calls the source, so the source must be non-null when kind is 1.
                // The editor's start and end values are placed between three table fragments.
                return sb.append(array[0]).append(this.source.getStart()).append(array[3]).append(this.source.getEnd()).append(array[1]).toString();
            }
            case 2: {
                return SequenceException2.messages[4];
            }
            case 0: {
                return SequenceException2.defaultMessage;
            }
            // Every kind other than 0, 1 and 2, negative values included, falls back to entry 2.
            default: {
                return SequenceException2.messages[2];
            }
        }
    }
    
    private static char[] toChars(final String text) {
        final char[] chars = text.toCharArray();
        // Chunks shorter than two characters get an extra XOR with 0x5f.
        if (chars.length < 2) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }
    
    /**
     * Each character is XORed with key ^ mask, with the mask chosen by position mod 7; positions 5
     * and 6 share mask 95. The result is interned.
     */
    private static String decrypt(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            int mask;
            switch (i % 7) {
                case 0: {
                    mask = 53;
                    break;
                }
                case 1: {
                    mask = 35;
                    break;
                }
                case 2: {
                    mask = 2;
                    break;
                }
                case 3: {
                    mask = 23;
                    break;
                }
                case 4: {
                    mask = 4;
                    break;
                }
                case 5: {
                    mask = 95;
                    break;
                }
                default: {
                    mask = 95;
                    break;
                }
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
