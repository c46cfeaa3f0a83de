/*
 * Holds one integer as a record tagged 1, built either from an int or by parsing a body string
 * with the inherited parseBody. Any failure while reading the integer is logged and turned into
 * ParseFailure. getLabel joins a table string with the value.
 */
package seq;

import java.util.StringTokenizer;

import seq.app.Application;

/**
 * Message body holding a single integer.
 */
public class ConnectMessage extends TaggedRecord {

    /**
     * Set by either constructor, then read by getValue and getLabel.
     */
    private int value;

    // decoded string table
    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = '/';
        int index = -1;
        if (length > 0) while (true) {
            index++;
            String text = decrypt(38, toChars(encoded.substring(index, index + chunkLength)));
            decoded[count++] = text;
            if ((index += chunkLength) >= length) {
                break;
            }
            // The character just after each chunk gives the next chunk's length, and index is
            // advanced past it by the index++ at the top of the loop.
            chunkLength = encoded.charAt(index);
        }
        messages = decoded;
    }

    public ConnectMessage(int theValue) {
        super((short) 1);
        value = theValue;
    }

    /**
     * Construct a message from a body String
     * @param body should be a single integer
     * @throws ParseFailure if the integer cannot be parsed
     * @throws FormatException4 from parsing the body
     */
    public ConnectMessage(String body) throws ParseFailure, FormatException4 {
        super((short) 1);
        String data = parseBody(body);
        try {

            // An empty delimiter set means the whole data string becomes one token, so padding or
            // extra text makes parseInt fail. Empty data makes nextToken throw instead.
            StringTokenizer tokenizer = new StringTokenizer(data, "");
            String token = tokenizer.nextToken();
            int theValue = Integer.parseInt(token);
            value = theValue;
        } catch (Exception e) {
            // Any exception, including NumberFormatException, is logged with the raw data and
            // rethrown as ParseFailure.
            Application.logException(messages[0] + data, e);
            throw new ParseFailure();
        }
    }


    public int getValue() {
        return value;
    }

    @Override
    public String getLabel() {
        return messages[1] + value;
    }

    /**
     * Only a one-character array has its character flipped here; longer arrays are returned
     * unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, and the seven masks repeat by position. For key 38
     * at position 0 or 7, mask 89 gives 38 ^ 89 = 127.
     */
    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 30;
                    break;
                case 5:
                    mask = 86;
                    break;
                default:
                    mask = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
