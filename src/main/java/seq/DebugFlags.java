/*
 * Holds the engine's settings as constants read from system properties once, when the class is
 * first loaded, so a property set later has no effect. Each lookup goes through getString.
 * getBoolean falls back to the default when the property is missing, and getInt does so when it is
 * missing or cannot be parsed.
 */
package seq;

/**
 * The engine's system settings: checks, buffer sizes and defaults, read once
 * from the system properties.
 */
public final class DebugFlags {
	public static final boolean enabled = getBoolean("seq.check", true);
	public static final boolean checks = getBoolean("seq.check2", false);
	public static final boolean debugEnabled = getBoolean("seq.traceIO", false);
	public static final boolean reexecuteAlways = getBoolean("seq.recompileAlways", false);
	public static final boolean releaseOnFinalize = getBoolean("seq.runFinalize", true);
	public static final boolean enabledFlag = getBoolean("seq.enabledFlag", true);
	public static final boolean fixedFlag = getBoolean("seq.fixedFlag", false);
	public static final int MAX_INTERN_LENGTH = getInt("seq.objectCacheMaxPerElementSize", 4096);
	public static final int maxBufferedBytes = getInt("seq.maxBufferedBytes", 64 * 1024);
	public static final int retryCount = getInt("seq.maxFileRetry", 16);
	/**
	 * Read as an int and widened, so it cannot exceed Integer.MAX_VALUE.
	 */
	public static final long defaultSize = getInt("seq.estimatedRowCount", 1000);
	public static final String userHome = getString("user.home", "");
	public static final String defaultCharsetName = getString("file.encoding", "UTF-8");
	public static final String defaultPrefix = getString("seq.tracePrefix", "");
	public static final String versionString = getString("java.specification.version", "1.8");
	public static final String allowedClassList = getString("seq.allowedClasses", "*");

	private DebugFlags() {
	}

	private static String getString(String key, String def) {
		try {
			return System.getProperty(key, def);
		} catch (SecurityException e) {
			return def;
		}
	}

	private static boolean getBoolean(String key, boolean def) {
		String s = getString(key, null);
		// Any value other than "true" in any letter case reads as false, so "yes" or "1" give
		// false.
		return s == null ? def : Boolean.valueOf(s).booleanValue();
	}

	private static int getInt(String key, int def) {
		String s = getString(key, null);
		if (s != null) {
			try {
				// Integer.decode accepts 0x or # for hex and a leading 0 for octal: "0x100" gives
				// 256 and "010" gives 8.
				return Integer.decode(s).intValue();
			} catch (NumberFormatException e) {
				// the default applies
			}
		}
		return def;
	}
}
