/*
 * Holds one named string value together with an optional PropertyNode handler. The constructor
 * checks the name and derives the readable and writable flags from it. The to* methods render
 * fixed words, the name and the quoted value as space-separated text. Most remaining methods pass
 * straight through to the handler.
 */
package seq;

public class ReflectiveAccessor {
    private boolean readable;
    private boolean writable;
    private String name;
    private String value;
    private PropertyNode handler;
    /**
     * Word table read by position in the constructor and the text builders.
     */
    private static final String[] decodedStrings;

    static {
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int length = "".length();
        // First chunk length is preset; later lengths come from the character after each chunk.
        char chunkLength = 8;
        int pos = -1;

        // first block is decoded with key 65
        if (length > 0) while (true) {
            ++pos;
            String chunk = decodeXor(65, toXorChars(encoded.substring(pos, pos + chunkLength)));
            decoded[count++] = chunk;
            pos += chunkLength;
            if (pos >= length) {
                break;
            }

            chunkLength = encoded.charAt(pos);
        }

        // second block is decoded with key 14
        encoded = "";
        length = "".length();
        chunkLength = 3;
        pos = -1;

        if (length > 0) while (true) {
            ++pos;
            String chunk = decodeXor(14, toXorChars(encoded.substring(pos, pos + chunkLength)));
            decoded[count++] = chunk;
            pos += chunkLength;
            if (pos >= length) {
                break;
            }

            chunkLength = encoded.charAt(pos);
        }

        decodedStrings = decoded;
    }

    /**
     * Without a handler, the name must be protected in SyncRegistry; otherwise
     * ErrorFactory2.require is called with false and message 234 plus the name. With a handler,
     * any name passes this check.
     */
    ReflectiveAccessor(String name, String value, PropertyNode handler) throws AppException2 {
        byte accessible = 0;
        this.name = name;
        this.handler = handler;

        try {
            check: {
                if (this.handler == null) {
                    try {
                        if (!SyncRegistry.isProtected(name)) {
                            break check;
                        }
                    } catch (AppException2 e) {
                        throw wrapException(e);
                    }
                }

                accessible = 1;
            }

            if (accessible == 0) {
                ErrorFactory2.require(false, ErrorFactory2.messageFor(234) + decodedStrings[6] + name);
            }
        } catch (AppException2 e) {
            throw wrapException(e);
        }

        this.setValue(value);
        String[] decoded = decodedStrings;
        // Each flag is true only when the name equals one fixed table entry, so at most one word
        // matches each.
        this.readable = name.equals(decoded[2]);
        this.writable = name.equals(decoded[8]);
    }

    String getName() {
        return this.name;
    }

    void setValue(String value) throws AppException2 {
        this.value = value;
    }

    /**
     * Passes a false condition with code 33 to ErrorFactory2 when the candidate differs from the
     * stored value.
     */
    void verifyValue(String candidate) throws AppException2 {
        ErrorFactory2.requireCode(candidate.equals(this.value), 33);
    }

    boolean isReadable() {
        return this.readable;
    }

    boolean isWritable() {
        return this.writable;
    }

    /**
     * Produces two fixed words, the name, two more fixed words and the value in double quotes, all
     * separated by single spaces.
     */
    String toDescriptor() {
        StringBuffer buffer = new StringBuffer();
        String[] decoded = decodedStrings;
        buffer.append(decoded[4]).append(' ');
        buffer.append(decoded[1]).append(' ');
        buffer.append(this.name).append(' ');
        buffer.append(decoded[7]).append(' ');
        buffer.append(decoded[0]).append(' ');
        buffer.append('"').append(this.value).append('"');
        return buffer.toString();
    }

    /**
     * Like toDescriptor but with a different leading word and without the fourth word.
     */
    String toSpec() {
        StringBuffer buffer = new StringBuffer(64);
        String[] decoded = decodedStrings;
        buffer.append(decoded[5]).append(' ');
        buffer.append(decoded[1]).append(' ');
        buffer.append(this.name).append(' ');
        buffer.append(decoded[0]).append(' ');
        buffer.append('"').append(this.value).append('"');
        return buffer.toString();
    }

    /**
     * Leaves out the value: one fixed word, a second fixed word, then the name.
     */
    public String toSignature() {
        StringBuffer buffer = new StringBuffer();
        String[] decoded = decodedStrings;
        buffer.append(decoded[3]).append(' ');
        buffer.append(decoded[1]).append(' ');
        buffer.append(this.name);
        return buffer.toString();
    }

    PropertyNode getHandler() {
        return this.handler;
    }

    boolean isHandled() {
        return this.handler.isResolved();
    }

    void closeHandler() throws AppException2 {
        this.handler.requireResolved();
    }

    String[] resolveNames(SequenceTag tag) {
        return this.handler.toStringArray(tag);
    }

    HashBag createSession(boolean flag) throws AppException2 {
        return this.handler.collectResolved(flag);
    }

    void writeValue(Object target, int flags) throws AppException2 {
        this.handler.requireFlags(target, flags);
    }

    boolean testValue(Object target, int flags) throws AppException2 {
        return this.handler.hasFlags(target, flags);
    }

    boolean acceptValue(Object target) throws AppException2 {
        return this.handler.hasAllFlags(target);
    }

    private static AppException2 wrapException(AppException2 e) {
        return e;
    }

    /**
     * One-character strings get an extra XOR with 102.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 102;
        }

        return chars;
    }

    /**
     * XORs each character with key ^ mask, where the mask cycles every seven positions. For key 14
     * at index 9, 9 % 7 is 2, the mask is 4, and the character is XORed with 10.
     */
    private static String decodeXor(int key, char[] chars) {
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            char current = chars[index];
            byte mask;
            switch (index % 7) {
            case 0:
                mask = 114;
                break;
            case 1:
                mask = 111;
                break;
            case 2:
                mask = 4;
                break;
            case 3:
                mask = 49;
                break;
            case 4:
                mask = 114;
                break;
            case 5:
                mask = 47;
                break;
            default:
                mask = 102;
            }

            chars[index] = (char) (current ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }
}
