/*
 * Runs one SQL update built from session values and sends any SQL failure to a shared handler
 * along with a message from a static string table. writeBody reads six session values from the
 * base class, asks StatementFactory to build a PreparedStatement from them, executes it, and
 * closes it in a finally block. The string table is filled once, at class load, by the static
 * block using prepareChars and decodeString34.
 */
package seq;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class UpdateStatementWriter extends AbstractFlagHandler {
    private static final String[] errorMessages;

    public UpdateStatementWriter(boolean enabled) {
        super(enabled);
    }
    
    @Override
    boolean isReady() {
        // Reports false every time it is asked.
        return !true;
    }
    
    @Override
    void writeBody(DataWriter writer, String name) throws IOException, 
            FormatException3 {
        // The values are passed to the factory in the order count, size, both byte arrays, limit,
        // extra, not the order they are read here.
        int boundN = getSessionCount();
        byte[] boundA = getSessionBytes();
        int boundK = getSessionSize();
        byte[] boundU = getSessionData();
        int selectN = getSessionLimit();
        byte[] selectA = getSessionExtra();
        // Declared outside the try so the finally block can reach it; if createStatement throws,
        // it stays null and close is skipped.
        PreparedStatement statement = null;
        try {
            statement = StatementFactory.createStatement(lowerCase, 
                    boundN, boundK, boundA, boundU,
                    selectN, selectA);
            statement.executeUpdate();
        } catch (SQLException sqle) {
            StatementFactory.handleException(sqle, errorMessages[0]);
        } finally {
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException sqle) {
                    // A close failure uses the second message, which keeps it apart from an
                    // execute failure.
                    StatementFactory.handleException(sqle, errorMessages[1]);
                }
            }
        }
    }

    private static char[] prepareChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            // A one-character chunk gets an extra XOR with 0xb before the cycling mask is applied.
            chars[0] ^= 0xb;
        }
        return chars;
    }

    private static String decodeString34(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 34;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 66;
                    break;
                default:
                    mask = 11;
                    break;
            }
            // Each char is XORed with the seed combined with one of seven masks chosen by index;
            // at index 8, index % 7 is 1, so mask 107 applies.
            chars[index] = (char) (chars[index] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }

    // Decodes the string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0015';
        int position = -1;
        if (length > 0) while (true) {
            // Each chunk starts one past the current position, and the char just after it gives
            // the next chunk's length; the loop stops once position reaches the end.
            position++;
            String value = decodeString34(40,
                    prepareChars(encoded.substring(position, position + chunkLength)));
            decoded[count++] = value;
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        errorMessages = decoded;
    }

}
