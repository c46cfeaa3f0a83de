package seq;

import seq.app.Application;

/**
 * The licence state of the program: the licence level read from the stored key, the trial period, and what the
 * actions may do under them. Also the holder of flags that are null on the normal path.
 */
public class Platform {

    /** An action that the licence does not cover. */
    public static final int LIMITED = 2;

    private static int licenseLevel = -1;
    private static TrialManager trial;
    private static int[] flags;

    /** Reads the licence state again: the stored key, and the trial period where the platform keeps one. */
    public static void update() {
        licenseLevel = readLicenseLevel();
        if (trial == null && licenseLevel < 0 && TrialManager.isPlatformSupported())
            trial = new TrialManager(Application.getShortVersion());
    }

    public static void refresh() {
        update();
    }

    private static int readLicenseLevel() {
        try {
            PreferenceStore prefs = Application.getPreferences();
            String stored = prefs == null ? null : prefs.getStoredKey();
            if (stored == null || stored.length() == 0)
                return -1;
            LicenseKey key = new LicenseKey();
            key.parse(stored);
            return key.isReady() ? key.validateLevel() : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static int getLicenseLevel() {
        return licenseLevel;
    }

    public static boolean isFullLicense() {
        return licenseLevel > 0;
    }

    public static boolean isSiteLicense() {
        return licenseLevel > 50;
    }

    public static boolean isPermanentLicense() {
        return licenseLevel > 90;
    }

    /** Running without a licence key. */
    public static boolean isTrial() {
        return licenseLevel < 0;
    }

    public static boolean isExpired() {
        return isTrial() && trial != null && trial.isExpired();
    }

    public static boolean isRestricted() {
        return licenseLevel == 0;
    }

    /** The licensed features are available. */
    public static boolean isEnabled() {
        return isFullLicense();
    }

    /** LIMITED when an action of the given style may not run under the current licence. */
    public static int classify(int style) {
        if (style > 0 && !isEnabled() && (isExpired() || isRestricted()))
            return LIMITED;
        return 0;
    }

    public static String getPlatformCode() {
        return seq.utilities.Platform.getPlatformName();
    }

    public static String getEditionCode() {
        return String.valueOf(licenseLevel);
    }

    /** The text for a key; there is no translation table, so the key itself. */
    public static String getText(String key) {
        return key;
    }

    public static boolean useCancelButton() {
        return false;
    }

    public static void setLogEnabled(boolean b) throws AppException {
        Application.setLogEnabled(b);
    }

    public static void flushLog() {
        Application.flushOutputLog();
    }

    public static int[] getFlags() {
        return flags;
    }

    public static void setFlags(int[] value) {
        flags = value;
    }

    public static int[] getSpecialFlags() {
        return flags;
    }

    public static int[] getState() {
        return flags;
    }

    public static int[] getSentinelArray() {
        return flags;
    }

    public static int[] allocateCache() {
        return flags;
    }

    /** The native code of a handle; this build has no native part, so the call always fails. */
    public static int resolveHandle(int key, boolean create) throws PlatformException {
        throw new PlatformException(String.valueOf(key));
    }

    /** Stores a value under a handle; this build has no native part, so the call always fails. */
    public static void setHandle(int key, String name, int code) throws PlatformException {
        throw new PlatformException(name);
    }
}
