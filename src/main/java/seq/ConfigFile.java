/*
 * Reads two string values from a properties file and keeps them for later reads. The constructor
 * takes the directory from a system property and the file and key names from the static labels
 * table, then loads at once, so the getters are filled as soon as construction returns. Missing
 * keys, and any failure while opening or parsing the file, leave both values as empty strings.
 * exists3 checks the same path on disk without reloading.
 */
package seq;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * Reads two values from a properties file in a directory named by a system property.
 */
public class ConfigFile {
    /**
     * baseDir and fileName together name the file; load and exists3 both resolve it the same way.
     */
    private String baseDir;
    private String fileName;
    private final String sectionName;
    private final String keyName;
    private String primaryValue;
    private String secondaryValue;

    /**
     * Filled once by the static initializer; the constructor reads indexes 0 to 3.
     */
    private static final String[] labels;

    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunk = '\r';
        int pos = -1;
        // Each chunk's length comes from the character just after the previous chunk, and pos++
        // steps over that length character before the next substring.
        if (packedLength > 0) while (true) {
            pos++;
            decoded[count++] = xorDecode(97, toXorChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= packedLength) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        packed = "";
        packedLength = "".length();
        chunk = '\u0019';
        pos = -1;
        if (packedLength > 0) while (true) {
            pos++;
            decoded[count++] = xorDecode(86, toXorChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= packedLength) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        labels = decoded;
    }

    ConfigFile() {
        this.baseDir = System.getProperty(labels[3]);
        this.fileName = labels[2];
        this.sectionName = labels[1];
        this.keyName = labels[0];
        load();
    }

    private void load() {
        try {
            File target = new File(baseDir, fileName);
            DataInputStream stream = new DataInputStream(new FileInputStream(target));
            Properties section = new Properties();
            section.load(stream);
            // The "" default means a missing key gives an empty string, never null.
            this.primaryValue = section.getProperty(sectionName, "");
            this.secondaryValue = section.getProperty(keyName, "");
        } catch (Throwable e) {
            this.secondaryValue = "";
            this.primaryValue = "";
        }
    }

    /**
     * The file is checked on each call, whatever the outcome of the load.
     */
    boolean exists3() {
        return new File(baseDir, fileName).exists();
    }

    String getPrimaryValue() {
        return primaryValue;
    }

    String getSecondaryValue() {
        return secondaryValue;
    }

    private static char[] toXorChars(String s) {
        char[] array = s.toCharArray();
        // Only one-character input gets the extra XOR with '{'; longer arrays pass through
        // unchanged.
        if (array.length < 2) {
            array[0] = (char) (array[0] ^ '{');
        }
        return array;
    }

    /**
     * XORs each char in place with rotKey and with a position key that cycles through seven
     * constants by i % 7 (for example, i = 8 gives 8 % 7 = 1, key 9), then interns the result.
     */
    private static String xorDecode(int rotKey, char[] data) {
        int len = data.length;
        char[] out = data;
        int key = rotKey;
        int i = 0;
        while (len > i) {
            switch (i % 7) {
                case 0: key = 73; break;
                case 1: key = 9;  break;
                case 2: key = 80; break;
                case 3: key = 75; break;
                case 4: key = 5;  break;
                case 5: key = 66; break;
                default: key = 123; break;
            }
            out[i] = (char) (out[i] ^ rotKey ^ key);
            i++;
        }
        return new String(out).intern();
    }
}
