/*
 * Reads up to five system properties once at class load and caches them in static fields. The
 * property keys and all comparison text come from a string table that is filled in the same
 * initializer, before any property is read. Family flags are derived once from prefixes of the
 * system name. Variant checks run against the variant name on each call. Numeric checks parse the
 * version property again on every call, so repeated calls return the same answer without keeping
 * any parsed state.
 */
package seq.utilities;

import seq.app.Application;

public class Platform {
    private static final String systemName;
    private static final String descriptor;
    private static final String systemVersion;
    private static final String otherProperty;
    private static final String variantName;
    private static boolean primaryFamily;
    private static boolean secondaryFamily;
    private static boolean tertiaryFamily;
    private static boolean isLegacy;
    final private static String[] strings;

    static {
        // The table has 27 slots, filled in order by the two loops below; any slot they do not
        // reach stays null, and the property reads check for null.
        String[] decoded = new String[27];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\n';
        int index = -1;
        // first block, each chunk prefixed by its length
        if (length > 0) while (true) {
            index++;
            decoded[count++] = decode(13, toXorChars(encoded.substring(index, index + chunkLength)));
            // The loop stops once index reaches or passes the source length, so charAt is reached
            // only while chunks remain.
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        // second block, decoded with another key
        encoded = "";
        // count is not reset, so this block's entries follow the first block's in the table.
        length = "".length();
        chunkLength = '\u0016';
        index = -1;
        if (length > 0) while (true) {
            index++;
            decoded[count++] = decode(55, toXorChars(encoded.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        strings = decoded;

        // A null key entry leaves the property null instead of calling System.getProperty, which
        // throws NullPointerException on a null key.
        systemName = strings[14] == null ? null : System.getProperty(strings[14]);
        descriptor = strings[24] == null ? null : System.getProperty(strings[24]);
        systemVersion = strings[0] == null ? null : System.getProperty(strings[0]);
        otherProperty = strings[18] == null ? null : System.getProperty(strings[18]);
        variantName = strings[15] == null ? null : System.getProperty(strings[15]);

        // The null check on systemName keeps startsWith from running on a missing property; these
        // flags are set only here.
        primaryFamily = systemName != null && systemName.startsWith(strings[13]);
        secondaryFamily = systemName != null && systemName.startsWith(strings[3]);
        tertiaryFamily = systemName != null && systemName.startsWith(strings[26]);
        isLegacy = systemName != null && systemName.startsWith(strings[5]);
    }

    public static boolean isPrimaryFamily() {
        return primaryFamily;
    }

    // the program's "Windows" code paths run the primary family's (Mac-style) behaviour, its "Mac" paths the
    // secondary family's (CID reader, version 5/6 checks)
    public static boolean isWindows() {
        return primaryFamily;
    }

    public static boolean isMac() {
        return secondaryFamily;
    }

    public static boolean isFirstVariant() {
        // variantName is used without a null check, so the variant property must be present when
        // any of the four variant checks is called.
        return variantName.startsWith(strings[12]);
    }

    public static boolean isSecondVariant() {
        return variantName.startsWith(strings[9]);
    }

    public static boolean isThirdVariant() {
        return variantName.startsWith(strings[22]);
    }

    public static boolean isFourthVariant() {
        return variantName.startsWith(strings[17]);
    }

    public static int getVersionNumber() {
        // 8 is returned when parsing throws, including when systemVersion is null; the error is
        // logged. indexOf("") gives 0, so substring(1) drops the first char and endIndex is 0, so
        // the remainder is parsed whole; e.g. "11" becomes "1", giving 1.
        int major = 8;
        try {
            int startIndex = systemVersion.indexOf("");
            String majorVersion = systemVersion.substring(startIndex + 1);
            int endIndex = majorVersion.indexOf("");
            if (endIndex > 0) {
                majorVersion = majorVersion.substring(0, endIndex);
            }
            major = Integer.parseInt(majorVersion);
        } catch (Exception e) {
            Application.logError(e, strings[23], null);
        }
        return major;
    }

    public static boolean isPrimaryBefore2() {
        return primaryFamily && getVersionNumber() < 2;
    }

    public static boolean isPrimaryBefore3() {
        return primaryFamily && getVersionNumber() < 3;
    }

    public static boolean isSecondaryFamily() {
        return secondaryFamily;
    }

    public static boolean isLegacy() {
        return isLegacy;
    }

    public static boolean isOldVersion() {
        // Outside the secondary family with a non-null trap the result is false; otherwise a float
        // below 5 is old, e.g. "4.9" gives true and "5.0" false, and unparsable text stays false.
        int[] trap = ObservableSubject.getTrap();
        boolean boolResult = false;
        if (!secondaryFamily) {
            boolResult = false;
            if (trap != null) {
                return boolResult;
            }
        }
        try {
            float v = Float.parseFloat(systemVersion);
            boolResult = v < 5f;
        } catch (NumberFormatException ignore) {
            // empty
        }
        return boolResult;
    }

    public static boolean isSpecialHost() {
        String host = FileUtils.getHostName().toLowerCase();
        // indexOf > 0 ignores a marker at position 0 of the host name; the result is true if
        // legacy, the first marker appears, or the second is absent.
        boolean hasFirstMarker = host.indexOf(strings[25]) > 0;
        boolean legacyPlatform = isLegacyPlatform();
        boolean hasSecondMarker = host.indexOf(strings[4]) > 0;
        return legacyPlatform || hasFirstMarker || !hasSecondMarker;
    }

    public static boolean isLegacyPlatform() {
        if (!secondaryFamily) {
            return false;
        }
        // Only the name is lowercased; the version match on strings[6] is case-sensitive.
        String nameCompare = systemName.toLowerCase();
        boolean h2 = nameCompare.indexOf(strings[21]) >= 0;
        boolean b = nameCompare.indexOf(strings[8]) >= 0 && systemVersion.indexOf(strings[6]) >= 0;
        return h2 || b;
    }

    public static boolean isNewVersion() {
        if (!secondaryFamily) {
            return false;
        }
        // A legacy platform counts as new whatever its number; otherwise "6.0" gives true, "5.9"
        // false and unparsable text false.
        if (isLegacyPlatform()) {
            return true;
        }
        float v;
        try {
            v = Float.parseFloat(systemVersion);
        } catch (NumberFormatException ignore) {
            return false;
        }
        return v >= 6.0f;
    }

    public static boolean isSpecialDescriptor() {
        if (descriptor == null) {
            return false;
        }
        if (descriptor.indexOf(strings[11]) < 0) {
            return false;
        }
        return true;
    }

    public static boolean isPrimarySpecialDescriptor() {
        if (!isPrimaryFamily()) {
            return false;
        }
        // The descriptor is not null-checked here, so it must be present whenever the primary
        // family flag is set.
        if (!descriptor.toLowerCase().contains(strings[1])) {
            return false;
        }
        return true;
    }

    public static String getPlatformName() {
        int[] trap = ObservableSubject.getTrap();
        // If the trap is null, no early return happens: a later match replaces an earlier one. If
        // the version then differs from strings[19], the name built so far is returned, otherwise
        // strings[10].
        String name = systemName + " " + systemVersion;
        if (!strings[2].equals(systemName)) {
            return name;
        }
        if (strings[6].equals(systemVersion)) {
            name = strings[16];
            if (trap != null) {
                return name;
            }
        }
        if (strings[20].equals(systemVersion)) {
            name = strings[7];
            if (trap != null) {
                return name;
            }
        }
        if (!strings[19].equals(systemVersion)) {
            return name;
        }
        return strings[10];
    }

    private static char[] toXorChars(final String string) {
        char[] toCharArr = string.toCharArray();

        // Only one-char chunks are changed, by XOR with 0x5a. A zero-length input would fail at
        // index 0, so chunks must be non-empty.
        if (toCharArr.length < 2) {

            toCharArr[0] = (char) (toCharArr[0] ^ 0x5a);
        }
        return toCharArr;

    }

    private static String decode(int key, char[] encrypted) {

        // Each char is XORed with key ^ v, where v cycles through seven constants by position;
        // e.g. i = 8 gives 8 % 7 = 1, v = 34, and with key 13 the mask is 47. Interning lets equal
        // entries share one instance.
        for (int i = 0, encryptedLength = encrypted.length; i < encryptedLength; i++) {
            char c = encrypted[i];
            int v;
            switch (i % 7) {
                case 0:
                    v = 127;
                    break;
                case 1:
                    v = 34;
                    break;
                case 2:
                    v = 112;
                    break;
                case 3:
                    v = 78;
                    break;
                case 4:
                    v = 32;
                    break;
                case 5:
                    v = 27;
                    break;
                default:
                    v = 90;
                    break;
            }
            c = (char) (c ^ (key ^ v));
            encrypted[i] = c;
        }


        return (new String(encrypted)).intern();
    }
}
