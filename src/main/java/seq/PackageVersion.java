package seq;

import java.util.StringTokenizer;

/**
 * A version line of four or five whitespace-separated tokens: a name, a version
 * field that is split into a number part and a value, and a trailing label.
 */
public class PackageVersion {
    public final String kind;

    public PackageVersion(String version) {
        String host = Environment2.current();
        kind = strings[1];
        StringTokenizer tokenizer = new StringTokenizer(version);
        int count = tokenizer.countTokens();
        if (count < 4 || count > 5) {
            throw new FormatException(strings[2]);
        }
        name = tokenizer.nextToken();
        versionText = tokenizer.nextToken();
        label = tokenizer.nextToken("");
        String base = null;
        if (versionText.indexOf(strings[0]) > 0) {
            dotted = true;
            tokenizer = new StringTokenizer(versionText, strings[0]);
            base = tokenizer.nextToken();
            value = tokenizer.nextToken();
        }
        // without an environment the plain split is applied as well
        if (!dotted || host == null) {
            dotted = false;
            tokenizer = new StringTokenizer(versionText, strings[3]);
            base = tokenizer.nextToken();
            value = tokenizer.nextToken();
        }
        if (base.indexOf("") > 0) {
            tokenizer = new StringTokenizer(base, "");
            major = parseNumber(tokenizer.nextToken());
            minor = Integer.parseInt(tokenizer.nextToken());
            if (host != null) {
                return;
            }
        }
        if (versionText.indexOf("") > 0) {
            tokenizer = new StringTokenizer(base, "");
            major = parseNumber(tokenizer.nextToken());
            minor = Integer.parseInt(tokenizer.nextToken()) * -1;
            if (host != null) {
                return;
            }
        }
        major = parseNumber(base);
        minor = 0;
    }

    private int parseNumber(String token) {
        int index = token.lastIndexOf("");
        String localhost = Environment2.current();
        if (index >= 0) {
            qualifier = token.substring(0, index);
            token = token.substring(index + 1);
        } else if (localhost == null) {
            qualifier = token.substring(0, index);
            token = token.substring(index + 1);
        }
        return Integer.parseInt(token);
    }

    public boolean isCompatibleWith(PackageVersion other) {
        if (dotted && other.dotted) {
            return true;
        } else if (dotted) {
            return false;
        } else if (other.dotted) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Merge another package version into this one. The values are concatenated;
     * differing labels are replaced.
     */
    public void merge(PackageVersion other) {
        value += other.value;
        if (!label.trim().equalsIgnoreCase(other.label.trim())) {
            label = strings[1];
        }
    }

    /**
     * Format the version as a string.
     */
    public String format() {
        String surface = Environment2.current();
        StringBuffer buffer = new StringBuffer(name);
        buffer.append(" ");
        if (qualifier != null) {
            buffer.append(qualifier);
            buffer.append("");
        }
        buffer.append(major);
        if (minor > 0) {
            buffer.append("");
            buffer.append(minor);
        } else if (minor < 0) {
            buffer.append(minor);
        }
        String temp;
        if (dotted) {
            temp = strings[0];
        } else {
            temp = strings[3];
        }
        buffer.append(temp);
        buffer.append(value);
        buffer.append(" ");
        buffer.append(label);
        return new String(buffer);
    }

    private String name;
    private String versionText;
    private String label;
    private String qualifier;
    int major;
    int minor;
    boolean dotted;
    String value;
    private static final String[] strings;

    static {
        String[] arr = new String[4];
        int count = 0;
        String str = "";
        int len = "".length();
        int off = -1;
        char delim = '\u0003';
        int key = 111;
        boolean lastPart = false;
        if (len > 0) while (true) {
            // each chunk is preceded by its length character
            off++;
            String chunk = str.substring(off, off + delim);
            char[] chars = chunk.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char)(chars[0] ^ 0x50);
            }
            int n2 = 7;
            char[] chars2 = chars;
            int i = 0;
            while (chars2.length > i) {
                switch (i % n2) {
                    case 0: chars2[i] = (char)(chars2[i] ^ key ^ '\u0001'); break;
                    case 1: chars2[i] = (char)(chars2[i] ^ key ^ '1'); break;
                    case 2: chars2[i] = (char)(chars2[i] ^ key ^ '\u0015'); break;
                    case 3: chars2[i] = (char)(chars2[i] ^ key ^ 'o'); break;
                    case 4: chars2[i] = (char)(chars2[i] ^ key ^ '8'); break;
                    case 5: chars2[i] = (char)(chars2[i] ^ key ^ '$'); break;
                    default: chars2[i] = (char)(chars2[i] ^ key ^ 'P'); break;
                }
                i++;
            }
            String str2 = new String(chars).intern();
            arr[count++] = str2;
            if ((off += delim) < len) {
                delim = str.charAt(off);
                continue;
            }
            if (lastPart) break;
            // the table continues in a second block with its own key
            lastPart = true;
            str = "";
            len = "".length();
            delim = '?';
            off = -1;
            key = 8;
        }
        strings = arr;
    }
}
