package seq;

import java.sql.SQLException;
import java.sql.Savepoint;

public class NamedSavepoint implements Savepoint {

    String name;
    DbConnection   owner;
    private static final String strings[];

    NamedSavepoint(String s, DbConnection connection) throws SQLException {
        if(s == null) {
            throw SqlErrors.create(62, strings[1]);
        } else {
            name = s;
            owner = connection;
        }
    }

    public int getSavepointId() throws SQLException {
        throw SqlErrors.NOT_SUPPORTED;
    }

    public String getSavepointName() throws SQLException {
        return name;
    }

    public String toString() {
        return (new StringBuffer()).append(super.toString()).append(strings[0]).append(name).append("").toString();
    }

    // Splits the packed table into length-prefixed parts and decodes each one.
    static  {
        String decoded[] = new String[2];
        int count = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\u0006';
        int offset = -1;
        if (length > 0) while(true) {
            offset++;
            String part = decrypt(57, decodeChars(packed.substring(offset, offset + partLength)));
            decoded[count++] = part;
            if((offset += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    private static char[] decodeChars(String s) {
        char chars[] = s.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x78);
        }
        return chars;
    }

    private static String decrypt(int key, char chars[]) {
        int length = chars.length;
        for(int index = 0; length > index; index++) {
            char value = chars[index];
            int mask;
            switch(index % 7) {
            default:
                mask = 120;
                break;

            case 0: // '\0'
                mask = 66;
                break;

            case 1: // '\001'
                mask = 75;
                break;

            case 2: // '\002'
                mask = 48;
                break;

            case 3: // '\003'
                mask = 111;
                break;

            case 4: // '\004'
                mask = 69;
                break;

            case 5: // '\005'
                mask = 83;
                break;
            }
            chars[index] = (char)(value ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }
}
