/*
 * Checked exception whose message ends with a newline and Clock's timestamp. It can also carry a
 * byte count, which formatSize writes into the message and getSize returns.
 */
package seq.utilities;

/**
 Exception that may carry a size in bytes.
 */
public class SizeException extends Exception {
    /**
     * Stays 0 unless the (String, long) constructor sets it.
     */
    private long size;
    public SizeException() {
        super();
    }

    public SizeException(String mess) {
        super(mess + '\n' + Clock.getTimeStamp());
    }

    public SizeException(String mess, long bytes) {
        super(mess + formatSize(bytes) + '\n' + Clock.getTimeStamp());
        this.size = bytes;
    }

    public SizeException(String mess,Throwable e) {
        super(mess + '\n' + Clock.getTimeStamp(), e);
    }

    private static final String strings[] = new String[3];
    // Decodes the message table
    static {
        int count = 0;
        String s = "";
        int length = s.length();
        int chunk = 3;
        int pos = -1;
        // Reads chunks with key 85. The char after each chunk gives the next chunk's length, and
        // the loop stops when pos reaches the end.
        if (length > 0) while (true) {
            pos++;
            String s1 = s.substring(pos, pos + chunk);
            strings[count++] = decodeString(85, toChars(s1));
            if ((pos += chunk) >= length)
                break;
            chunk = s.charAt(pos);
        }
    }

    public static String formatSize(long bytes){
        if (bytes <= 0)
            return "";
        // Both divisions truncate. 20971520 bytes gives kbytes 20480 and mbytes 20, so megabytes
        // are used. 5242880 bytes gives kbytes 5120 and mbytes 5, so kilobytes are used. The
        // switch to megabytes happens at 10485760 bytes.
        long kbytes = bytes/1024;
        long mbytes = kbytes/1024;
        StringBuffer buf = new StringBuffer();
        buf.append(strings[2]);
        if (mbytes > 9)
            buf.append(mbytes+strings[1]);
        else
            buf.append(kbytes+strings[0]);
        buf.append("");
        return buf.toString();
    }


    public long getSize(){
        return size;
    }

    // Decodes one entry of the message table
    private static String decodeString(int i, char ac[]) {
        // XORs each char in place with key ^ a value chosen by its position modulo 7, and returns
        // the interned result.
        int j = ac.length;
        int k = i;
        for (int l = 0; j > l; l++) {
            int i1;
            switch (l % 7) {
                case 0: // '\0'
                    i1 = 70;
                    break;

                case 1: // '\001'
                    i1 = 93;
                    break;

                case 2: // '\002'
                    i1 = 57;
                    break;

                case 3: // '\003'
                    i1 = 125;
                    break;

                case 4: // '\004'
                    i1 = 24;
                    break;

                case 5: // '\005'
                    i1 = 89;
                    break;

                default:
                    i1 = 97;
                    break;
            }
            ac[l] = (char) (ac[l] ^ (k ^ i1));
        }

        return (new String(ac)).intern();
    }

    private static char[] toChars(String s) {
        char ac[] = s.toCharArray();
        // A one-char chunk first gets an extra XOR with 97, the value used at position 6.
        if (ac.length < 2) {
            ac[0] ^= 97;
        }
        return ac;
    }
}
