package seq;

import java.text.DecimalFormat;

public class LicenseKey {
    TimeStamp[] parts = new TimeStamp[]{new TimeStamp(), new TimeStamp(), new TimeStamp()};
    Slot[] blocks = new Slot[]{new Slot(this), new Slot(this), new Slot(this), new Slot(this), new Slot(this), new Slot(this)};
    char[] prefix = new char[]{'A', 'A'};
    int serial = 1;
    int sum = 0;
    int levelCode = 0;
    int lowBits = 0;
    int highBits = 0;
    private static final String[] texts;
    static final String[] groupNames;
    static final int[] charOrder;

    // Decodes the string table from two length-prefixed chunk sequences.
    static {
        String[] decoded = new String[36];
        int count = 0;
        String encrypted = "";
        int length = encrypted.length();
        char chunkSize = '@';
        int offset = -1;
        if (length > 0) outer:
        while (true) {
            int key = 112;
            offset++;
            String chunk = encrypted.substring(offset, offset + chunkSize);
            int stage = -1;
            while (true) {
                String text = decryptText(key, toKeyChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = text;
                        if ((offset += chunkSize) < length) {
                            chunkSize = encrypted.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((offset += chunkSize) < length) {
                            chunkSize = encrypted.charAt(offset);
                            continue outer;
                        }
                        encrypted = "";
                        length = encrypted.length();
                        chunkSize = '\u0004';
                        offset = -1;
                        break;
                }
                key = 124;
                offset++;
                chunk = encrypted.substring(offset, offset + chunkSize);
                stage = 0;
            }
        }
        texts = decoded;
        groupNames = new String[]{texts[20], texts[17], texts[35], texts[21], texts[1], texts[0], texts[15], texts[7], texts[13], texts[4], texts[2], texts[22], texts[23], texts[5], texts[33], texts[3], texts[10], texts[28], texts[24], texts[26],
                            texts[12], texts[19], texts[9], texts[14], texts[25], texts[16], texts[27], texts[30], texts[29], texts[31],
                            texts[8], texts[11]};
        charOrder = new int[]{ };
    }

    LicenseKey() {
    }

    int getBlockA(int n) {
        return this.blocks[n].codeA;
    }

    int getBlockB(int n) {
        return this.blocks[n].codeB;
    }

    TimeStamp copyPart(int n) {
        return new TimeStamp(this.parts[n].getYear(), this.parts[n].getMonth(), this.parts[n].getDay());
    }

    String partString(int n) {
        return this.parts[n].toString();
    }

    String formatKey() {
        String string = new String(this.prefix);
        DecimalFormat decimalFormat = new DecimalFormat(texts[34]);
        return string + decimalFormat.format(this.serial);
    }

    int getSum() {
        return this.sum;
    }

    int validateLevel() throws NumberFormatException {
        try {
            int n = (this.levelCode & 0x7F) - 13;
            if (n < 0 || n > 101) {
                throw new NumberFormatException(texts[18]);
            }
            return n;
        }
        catch (NumberFormatException e) {
            throw rethrow(e);
        }
    }

    int validateIndex() throws NumberFormatException {
        try {
            int n = this.lowBits + ((this.highBits & 3) << 8);
            if (n < 0 || n > 1023) {
                throw new NumberFormatException(texts[32]);
            }
            return n;
        }
        catch (NumberFormatException e) {
            throw rethrow(e);
        }
    }

    void parse(String key) throws NumberFormatException {
        CompactDate compactDate = new CompactDate(this, key);
        compactDate.exportTo(this);
    }

    // Reorders the 32 key characters (eight dash-separated groups of four) by charOrder.
    static String permute(String string) throws NumberFormatException {
        String result;
        int[] flags = Platform.getFlags();
        try {
            if (string.length() != 39 || string.charAt(4) != '-') {
                throw new NumberFormatException(texts[6]);
            }
            if (string.charAt(9) != '-') {
                throw new NumberFormatException(texts[6]);
            }
            if (string.charAt(14) != '-') {
                throw new NumberFormatException(texts[6]);
            }
            if (string.charAt(19) != '-' || string.charAt(24) != '-') {
                throw new NumberFormatException(texts[6]);
            }
            if (string.charAt(29) != '-' || string.charAt(34) != '-') {
                throw new NumberFormatException(texts[6]);
            }
            result = "";
            for (int pos = 0; pos < 32; ++pos) {
                int source = charOrder[31 - pos];
                result = result + string.charAt(source + source / 4);
                if (flags != null) break;
                try {
                    if (pos == 31 || flags != null) continue;
                    if (pos % 4 == 3) {
                        result = result + '-';
                    }
                }
                catch (NumberFormatException e) {
                    throw rethrow(e);
                }
            }
        }
        catch (NumberFormatException e) {
            throw rethrow(e);
        }
        return result;
    }

    // Inverse of permute.
    static String unpermute(String string) throws NumberFormatException {
        String result;
        int[] flags = Platform.getFlags();
        try {
            if (string.length() != 39 || string.charAt(4) != '-') {
                throw new NumberFormatException(texts[6]);
            }
            if (string.charAt(9) != '-') {
                throw new NumberFormatException(texts[6]);
            }
            if (string.charAt(14) != '-') {
                throw new NumberFormatException(texts[6]);
            }
            if (string.charAt(19) != '-' || string.charAt(24) != '-') {
                throw new NumberFormatException(texts[6]);
            }
            if (string.charAt(29) != '-' || string.charAt(34) != '-') {
                throw new NumberFormatException(texts[6]);
            }
            result = "";
            for (int pos = 0; pos < 32; ++pos) {
                int source = 0;
                while (source < 32) {
                    int order = charOrder[31 - source];
                    if (flags != null) break;
                    if (pos == order) {
                        result = result + string.charAt(source + source / 4);
                        break;
                    }
                    ++source;
                }
                if (pos == 31 && flags == null) break;
                try {
                    if (pos % 4 == 3) {
                        result = result + '-';
                    }
                }
                catch (NumberFormatException e) {
                    throw rethrow(e);
                }
                if (flags != null) break;
            }
        }
        catch (NumberFormatException e) {
            throw rethrow(e);
        }
        return result;
    }

    boolean isReady() {
        return false;
    }

    private static NumberFormatException rethrow(NumberFormatException numberFormatException) {
        return numberFormatException;
    }

    private static char[] toKeyChars(String encrypted) {
        char[] chars = encrypted.toCharArray();
        if (chars.length < 2) { chars[0] ^= 0x72; }
        return chars;
    }

    // XORs each char with the key and a repeating seven-value pattern.
    private static String decryptText(int keyParam, char[] text) {
        int keyCode = keyParam, length = text.length;
        char[] chars = text; int i = 0; int x;
        while(length > i) {
            switch (i % 7) {
                case 0: x = 79; break;
                case 1: x = 101; break;
                case 2: x = 123; break;
                case 3: x = 105; break;
                case 4: x = 6; break;
                case 5: x = 40; break;
                default: x = 114; break;
            }
            chars[i] = (char) (chars[i] ^ (keyCode ^ x)); i++;
        }
        return new String(chars).intern();
    }
}
