package seq.utilities;

import java.util.StringTokenizer;

public class Version {
    private              int     patch;
    private              int     minor;
    private              int     major;
    private              boolean preRelease;
    private              int     build;
    final private static String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int index = -1;
        // each chunk is prefixed by its length
        if (length > 0) while (true) {
            index++;
            decoded[count++] = decode(119, toXorChars(encoded.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        strings = decoded;
    }

    public Version(String versionString) {
        parseVersion(versionString);
        parseSuffix(versionString);
    }

    private void parseVersion(String versionString) {
        StringTokenizer tokenizer = new StringTokenizer(versionString, strings[0]);
        patch = Integer.parseInt(tokenizer.nextToken());
        minor = Integer.parseInt(tokenizer.nextToken());
        String major1 = tokenizer.nextToken();
        try {
            major = Integer.parseInt(major1);
        } catch (NumberFormatException e) {
            major = Integer.parseInt(major1.substring(0, 1));
        }
    }

    private void parseSuffix(String versionString) {
        String     test       = versionString.toLowerCase();
        int[]      trap       = ObservableSubject.getTrap();
        final int indexOfSuffix = test.indexOf(strings[1]);
        try {
            preRelease = indexOfSuffix > 0 && trap != null;
            if (preRelease) {
                build = 1;
                String ending = test.substring(indexOfSuffix);
                StringTokenizer numberTokenizer = new StringTokenizer(ending, " ");
                if (numberTokenizer.countTokens() >= 2) {
                    numberTokenizer.nextToken();  // skip text
                    try { build = Integer.parseInt(numberTokenizer.nextToken()); } catch (NumberFormatException e) { /* keeps the default build number */ }
                }
                if (trap != null) {
                    return;
                }
            }
            build = 0;
        } catch (NumberFormatException e) { throw expr(e); }
    }

    public int getPatch() {
        return major;
    }

    public int getMajor() {
        return patch;
    }

    public int getMinor() {
        return minor;
    }

    /*
    Returns true if this version is newer than the given one.
    On equal numbers a release is newer than a pre-release,
    and two pre-releases are compared by their build number.
     */
    public boolean isNewerThan(final Version o) {
        int major = o.getMajor();
        int minor = o.getMinor();
        if (patch > major) {
            return true;
        }
        if (patch < major) {
            return false;
        }
        if (this.minor > minor) {
            return true;
        }
        if (this.minor < minor) {
            return false;
        }
        if (this.major > o.getPatch()) {
            return true;
        }
        if (this.major < o.getPatch()) {
            return false;
        }
        boolean thisPreRelease = isPreRelease();
        boolean otherPreRelease = o.isPreRelease();
        if (!thisPreRelease && !otherPreRelease) {
            return false;
        }
        if (thisPreRelease && !otherPreRelease) {
            return false;
        }
        if (!thisPreRelease && otherPreRelease) {
            return true;
        }
        return this.build > o.getBuild();
    }

    /*
    Returns true if this version is older than the given one.
    On equal numbers a pre-release is older than a release,
    and two pre-releases are compared by their build number.
     */
    public boolean isOlderThan(Version o) {
        int major    = o.getMajor();
        int minor    = o.getMinor();
        if (patch < major) {
            return true;
        }
        if (patch > major) {
            return false;
        }
        if (this.minor < minor) {
            return true;
        }
        if (this.minor > minor) {
            return false;
        }
        if (this.major < o.getPatch()) {
            return true;
        }
        if (this.major > o.getPatch()) {
            return false;
        }
        boolean thisPreRelease = isPreRelease();
        boolean otherPreRelease = o.isPreRelease();
        if (!thisPreRelease && !otherPreRelease) {
            return false;
        }
        if (thisPreRelease && !otherPreRelease) {
            return true;
        }
        if (!thisPreRelease && otherPreRelease) {
            return false;
        }
        return this.build < o.getBuild();
    }

    public boolean isSupported(int target) {
        return target - 13 >= patch;
    }

    public boolean isSameVersion(Version o) {
        if (patch != o.getMajor()) {
            return false;
        }
        if (minor != o.getMinor()) {
            return false;
        }
        if (this.major != o.getPatch()) {
            return false;
        }
        if (preRelease != o.isPreRelease()) {
            return false;
        }
        if (this.build != o.getBuild()) {
            return false;
        }
        return true;
    }

    public String toCompactString() {
        return new String(patch + "" + minor + "" + major);
    }

    public boolean isPreRelease() {
        return preRelease;
    }

    public int getBuild() {
        return build;
    }

    private static char[] toXorChars(final String string) {
        char[] toCharArr = string.toCharArray();

        int i = 0;
        if (toCharArr.length < 2) {

            toCharArr[i] = (char) (toCharArr[0] ^ 0x46);
        }
        return toCharArr;
    }

    private static String decode(int key, char[] encrypted) {

        for (int i = 0, encryptedLength = encrypted.length; i < encryptedLength; i++) {
            char c = encrypted[i];
            int v;
            switch (i % 7) {
                case 0:
                    v = 37;
                    break;
                case 1:
                    v = 81;
                    break;
                case 2:
                    v = 90;
                    break;
                case 3:
                    v = 67;
                    break;
                case 4:
                    v = 52;
                    break;
                case 5:
                    v = 117;
                    break;
                default:
                    v = 70;
                    break;
            }
            c = (char) (c ^ (key ^ v));
            encrypted[i] = c;
        }


        return (new String(encrypted)).intern();
    }

    private static NumberFormatException expr(NumberFormatException exc) {
        return exc;
    }
}
