package seq;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class FileListArgument extends ArgumentSpec {
    private boolean hidden;
    private boolean repeatable;
    private boolean required;
    private String repeatLabel;
    private boolean verbose;

    public FileListArgument(String key, String name, String label, String repeatLabel) {
        super(key, name, (List<File>) null, label);
        hidden = false;
        repeatable = false;
        required = false;
        verbose = false;

        this.repeatLabel = repeatLabel;
    }

    public String toString() {
        return getKey() + STRINGS[2] + getHint() + STRINGS[0] + hidden + STRINGS[1] + repeatable + STRINGS[3] + required;
    }

    public boolean isRepeatableVisible() {
        return isRepeatable() && !hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isRepeatable() {
        return repeatable;
    }

    public void setRepeatable(boolean repeatable) {
        this.repeatable = repeatable;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean hasFiles() {
        List<File> paths = getFiles();
        return paths != null && paths.size() > 0;
    }

    public Collection<String> collectPaths() {
        Collection<File> files = getFiles();
        File[] a = files.toArray(new File[files.size()]);
        Vector<String> ret = new Vector<>();
        for (int i = 0; i < a.length; i++) {
            String label = labelFor(i);
            if (label != null && label.trim().length() > 0)
                ret.add(label);
            ret.add(a[i].getAbsolutePath());
        }
        return ret;
    }

    private String labelFor(int i) {
        String defaultLabel = getLabel();
        if (defaultLabel != null && i % 2 != 0 && repeatable && repeatLabel != null)
            return repeatLabel;
        return defaultLabel;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    private static final String[] STRINGS;

    // Unpacks the encoded string table in two passes with different keys.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0013';
        int pos = -1;
        int key = 37;
        boolean secondPart = false;
        if (packedLength > 0) while (true) {
            pos++;
            decoded[count++] = decode(key, toChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart)
                break;
            secondPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0002';
            pos = -1;
            key = 103;
        }
        STRINGS = decoded;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x63;
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 60;
                    break;
                case 4:
                    mask = 88;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
