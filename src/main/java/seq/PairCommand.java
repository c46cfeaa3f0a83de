/*
 * Command that takes exactly one argument made of a key and a value joined by a delimiter, and
 * applies it through the inherited handler's setAndVerify. validate checks the argument count and
 * splits the argument with a StringTokenizer, storing the first two tokens in key and value.
 * perform then passes them on and returns the handler's result. Both error paths raise
 * AppException3 with messages built around getName().
 */
package seq;

import java.util.StringTokenizer;

public class PairCommand extends CommandBase
{
    protected PairCommand(String s)
    {
        super(messages[0], s);
    }

    /**
     * Relies on validate having succeeded first; before that, key and value are still null.
     */
    @Override
    public boolean perform()
    {
        return handler.setAndVerify(key, value);
    }

    @Override
    protected void validate()
            throws AppException3
    {
        if (arguments.size() != 1)
            throw new AppException3((new StringBuilder()).append(messages[1]).append(getName()).append(messages[3]).toString());
        try
        {
            // StringTokenizer treats messages[2] as a set of delimiter characters and collapses
            // runs of them, so empty tokens never appear. Tokens after the second are ignored, and
            // an argument with fewer than two tokens makes nextToken throw NoSuchElementException,
            // caught below.
            StringTokenizer stringtokenizer = new StringTokenizer((String) arguments.elementAt(0), messages[2]);
            key = stringtokenizer.nextToken();
            value = stringtokenizer.nextToken();
        }
        catch (Exception exception)
        {
            // Any failure while splitting, including the cast of a non-String argument, is
            // reported as this one AppException3.
            throw new AppException3((new StringBuilder()).append(messages[4]).append(getName()).append(messages[3]).toString());
        }
    }

    private String key;
    private String value;

    private static final String messages[];
    /**
     * Decodes two blocks of length-prefixed entries into the five-slot table. Every entry of the
     * first block uses key 32 and the block starts with length '\r' (13); every entry of the
     * second uses key 114 and starts with length '!' (33). The default branch handles the first
     * block and re-enters the outer loop per entry. Once that block runs out, the data is switched
     * and stage 0 handles all later entries, leaving through break outer.
     */
    static
    {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\r';
        int offset = -1;
        if (dataLength > 0) outer:
        while (true)
        {
            int key = 32;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true)
            {
                String entry = decode(key, toChars(chunk));
                switch (stage)
                {
                    case 0:
                        decoded[count++] = entry;
                        if ((offset += chunkLength) < dataLength)
                        {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = entry;
                        if ((offset += chunkLength) < dataLength)
                        {
                            chunkLength = data.charAt(offset);
                            continue outer;
                        }
                        // First block done, continue with the second one
                        data = "";
                        dataLength = ""
                                .length();
                        chunkLength = '!';
                        offset = -1;
                        break;
                }
                key = 114;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
        messages = decoded;
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        // Only single-char strings are changed, by XOR with 0x27.
        if (chars.length < 2)
            chars[0] ^= 0x27;
        return chars;
    }

    // Decodes one entry of the string table
    private static String decode(int key, char[] chars)
    {
        int length = chars.length;
        int index = 0;
        while (true)
        {
            if (length <= index)
                return new String(chars).intern();
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 16;
                    break;
                default:
                    mask = 39;
                    break;
            }
            // Each char is XORed in place with key ^ mask, with mask picked by index % 7. At index
            // 3 the mask is 29, so the XOR value is 32 ^ 29 = 61 for the first block and 114 ^ 29
            // = 111 for the second.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        }
    }
}
