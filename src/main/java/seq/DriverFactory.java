package seq;

import java.sql.SQLException;

public class DriverFactory {

    private static final String[] strings;

    // Decodes the packed string constants
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        if (packedLength > 0) while (true) {
            offset++;
            decoded[count++] = decode(20, toChars(packed.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        String packed2 = "";
        int packedLength2 = "".length();
        char chunkLength2 = '\u0003';
        int offset2 = -1;
        if (packedLength2 > 0) while (true) {
            offset2++;
            decoded[count++] = decode(126, toChars(packed2.substring(offset2, offset2 + chunkLength2)));
            if ((offset2 += chunkLength2) >= packedLength2) {
                break;
            }
            chunkLength2 = packed2.charAt(offset2);
        }
        strings = decoded;
    }

    public static BlockCipher createDriver(String name) throws SQLException {
        if (strings[3].equalsIgnoreCase(name)) {
            return new XteaCipher();
        }
        if (strings[2].equalsIgnoreCase(name)) {
            return new NetworkDriver();
        }
        throw ErrorFactory.error(90055, name);
    }

    public static Environment createJdbcDriver(String connectionString) throws SQLException {
        if (strings[0].equalsIgnoreCase(connectionString)) {
            return new Environment();
        }
        throw ErrorFactory.invalidValue(connectionString, strings[1]);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 90;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 112;
                    break;
                default:
                    mask = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
