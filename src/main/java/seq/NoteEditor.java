package seq;

public class NoteEditor extends SequenceFeature {
    private static final String[] labels;

    public NoteEditor(Sequence sequence) {
        super(sequence);
        String[] labels = NoteEditor.labels;
        this.setSource(labels[0]);
        this.setType(labels[3]);
    }

    public void decodeChars(String sequence) {
        String string = this.getNote();
        String string2 = labels[1] + sequence + "";
        this.setNote(string2 + (string.length() > 0 ? "\n" + string : ""));
    }

    public String getEnclosedText() {
        String string = this.getNote();
        int n = string.indexOf(labels[2]);
        if (n < 0) {
            return "";
        }
        int n2 = string.indexOf("", n + 1);
        if (n2 < 0) {
            return "";
        }
        int n3 = string.indexOf("", n2 + 1);
        if (n3 < 0) {
            return "";
        }
        return string.substring(n2 + 1, n3);
    }

    private static char[] toFixedChars(String str) {
        char chars[] = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 16;
        }
        return chars;
    }

    // Reverses the XOR masking applied to stored string constants.
    private static String decode20(int key, char string[]) {
        char ret[] = string;
        int mask = key;
        for (int i = 0; i < ret.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 109;
                    break;
                case 1:
                    salt = 18;
                    break;
                case 2:
                    salt = 104;
                    break;
                case 3:
                    salt = 51;
                    break;
                case 4:
                    salt = 78;
                    break;
                case 5:
                    salt = 75;
                    break;
                default:
                    salt = 16;
            }
            ret[i] ^= mask ^ salt;
        }
        return new String(string).intern();
    }

    // Each packed string holds length-prefixed parts; the first part's length is given separately.
    static {
        String[] values = new String[4];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\u0007';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            values[count++] = decode20(62, toFixedChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        packed = "";
        length = packed.length();
        partLength = '\u0011';
        pos = -1;
        if (length > 0) while (true) {
            pos++;
            values[count++] = decode20(100, toFixedChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        labels = values;
    }
}
