/*
 * Reads the program's configuration from JVM system properties into static fields when the class
 * loads. The static block first builds a table of 95 property keys by decoding chunked strings.
 * Each field initializer then looks up its key through getString, getInt or getBoolean, and falls
 * back to the given default when the property is absent, unreadable or malformed. Order matters:
 * the key table must be assigned before any initializer reads it, and blockSize depends on the two
 * fields above it. A few non-final fields and the setters let the program change state after
 * loading.
 */
package seq;

public class Settings3 {
    /**
     * Key table addressed by fixed position: entries are filled in decode order, and every field
     * and getter below refers to its key by index.
     */
    private static final String[] propertyNames;

    // Decodes the system property keys used by the settings below
    static {
        // Sized for exactly 95 keys, and index runs across both decode passes, so the second pass
        // continues where the first stopped.
        String[] properties = new String[95];
        int index = 0;
        // Runs first in class initialization; the menuActions declaration further down has no
        // initializer, so it does not overwrite this value.
        setMenuActions(null);

        String data = "";

        // Chunk layout: the first chunk has a fixed length, and after each chunk the character at
        // the next position gives the length of the following chunk.
        int len = data.length();
        int chunkSize = 24;
        // Starts at -1 so the i++ at the top of the loop lands on 0 for the first chunk and steps
        // over the length character on every later one.
        int i = -1;

        // Runs only when there is data. Trace: i becomes 0, chars 0 to 23 are read, i becomes 24;
        // if 24 < len, charAt(24) is the next length, i becomes 25, and the next chunk starts
        // there.
        if (len > 0) while (true) {
            i++;

            // Each chunk of the first pass is decoded with key 85.
            String propertyName = Settings3.decrypt(85, Settings3.toChars(data.substring(i, i + chunkSize)));

            properties[index++] = propertyName;

            // Stops once the position reaches or passes the end; a length character pointing past
            // the end would make substring throw and fail class initialization.
            if ((i += chunkSize) >= len) {
                break;
            }
            // The character's numeric value is used directly as the next chunk length.
            chunkSize = data.charAt(i);
        }

        data = "";

        len = data.length();
        // The second pass uses the same layout with a first chunk of 32 and key 99, appending its
        // keys after the first pass's.
        chunkSize = 32;
        i = -1;

        if (len > 0) while (true) {
            i++;

            String propertyName = Settings3.decrypt(99, Settings3.toChars(data.substring(i, i + chunkSize)));

            properties[index++] = propertyName;

            if ((i += chunkSize) >= len) {
                break;
            }
            chunkSize = data.charAt(i);
        }

        // Published only after both passes finish, and before any field initializer below reads
        // it.
        propertyNames = properties;
    }

    /**
     * Field initializers run top to bottom after the static block. Some defaults are themselves
     * entries of the key table rather than literals.
     */
    public static final String	primaryName           		= getString(propertyNames[62],propertyNames[7]);
    public static final String	secondaryName           	= getString(propertyNames[33],"");
    public static final String	tertiaryName           		= getString(propertyNames[87],propertyNames[16]);
    public static final String	dataPath           			= getString(propertyNames[69],"");
    public static final String	homeDir            			= getString(propertyNames[2],"");
    public static final boolean	verbose            			= getBoolean(propertyNames[83],Boolean.FALSE.booleanValue());
    public static final boolean	debugMode          			= getBoolean(propertyNames[65],Boolean.FALSE.booleanValue());
    public static final String	logDir             			= getString(propertyNames[67],"");
    public static final String	logFile            			= getString(propertyNames[21],null);
    public static final boolean	enableCache        			= getBoolean(propertyNames[36],Boolean.TRUE.booleanValue());
    public static final String	charset            			= getString(propertyNames[52],null);
    /**
     * Integer.decode accepts decimal, 0x hex and leading-zero octal, so "0x8000" and "32768" give
     * the same size.
     */
    public static final int		bufferSize         			= getInt(propertyNames[31],0x4000);
    public static final int		bufferShift        			= getInt(propertyNames[77],3);
    /**
     * Derived once at load: with both defaults, 0x4000 >> 3 = 16384 / 8 = 2048.
     */
    public static final int		blockSize          			= bufferSize >> bufferShift;
    public static final String	encoding           			= getString(propertyNames[53],propertyNames[94]);
    public static final boolean	strictMode         			= getBoolean(propertyNames[79],Boolean.TRUE.booleanValue());
    public static final boolean	quiet              			= getBoolean(propertyNames[82],Boolean.FALSE.booleanValue());
    public static final String	locale             			= getString(propertyNames[81],propertyNames[27]);
    /**
     * First character of the property value, or null when the value is empty or absent.
     */
    public static final Character	separator           	= parseCharacter(getString(propertyNames[86],""));
    public static final int		maxEntries         			= getInt(propertyNames[35],0x186a0);
    public static final int		pageSize           			= getInt(propertyNames[91],0x1000);
    public static final int		hashPrime          			= getInt(propertyNames[72],0x3ef);
    public static final int		minThreads         			= getInt(propertyNames[30],1);
    public static final int		maxRows            			= getInt(propertyNames[57],0xc350);
    public static final int		retryCount         			= getInt(propertyNames[1],3);
    public static final int		pollInterval       			= getInt(propertyNames[6],0xfa);
    public static final int		maxLength          			= getInt(propertyNames[17],0xfa0);
    public static final boolean	useIndex           			= getBoolean(propertyNames[45],Boolean.TRUE.booleanValue());
    public static final int		batchSize          			= getInt(propertyNames[3],0x3e8);
    public static final int		readBuffer         			= getInt(propertyNames[22],0x1000);
    /**
     * Not final, so the program can switch it at runtime after the property is read.
     */
    public static        boolean	trace              			= getBoolean(propertyNames[4],Boolean.FALSE.booleanValue());
    public static final boolean	autoCommit         			= getBoolean(propertyNames[70],Boolean.TRUE.booleanValue());
    public static final int		initialCapacity    			= getInt(propertyNames[32],0x100);
    public static final boolean	lazyLoad           			= getBoolean(propertyNames[42],Boolean.FALSE.booleanValue());
    public static final String	timeZone           			= getString(propertyNames[80],propertyNames[84]);
    public static final int		maxValue           			= getInt(propertyNames[63],0x7FFFFFFF);
    public static final int		refreshInterval    			= getInt(propertyNames[47],1000);
    /**
     * Clamped to at least 1: a property of "0" or "-5" gives 1.
     */
    public static final int		minPoolSize        			= Math.max(1, getInt(propertyNames[44],0x10));
    public static final int		maxPoolSize        			= getInt(propertyNames[64],0x7FFFFFFF);
    public static final int		offset             			= getInt(propertyNames[59],0);
    public static final int		depth              			= getInt(propertyNames[24],3);
    /**
     * Declared long but read through getInt, so its value is limited to the int range.
     */
    public static final long	limitBytes         			= getInt(propertyNames[73],0xffff);
    public static final int		precision          			= getInt(propertyNames[43],3);
    public static final int		attempts           			= getInt(propertyNames[61],5);
    public static final boolean	compact            			= getBoolean(propertyNames[54],Boolean.FALSE.booleanValue());
    public static final boolean	sorted             			= getBoolean(propertyNames[66],Boolean.TRUE.booleanValue());
    public static final boolean	buffered           			= getBoolean(propertyNames[90],Boolean.TRUE.booleanValue());
    public static final boolean	checked            			= getBoolean(propertyNames[60],Boolean.TRUE.booleanValue());
    public static final int		chunkSize          			= getInt(propertyNames[34],0x1000);
    public static final int		typePrecision      			= TypePrecision.normalize(getInt(propertyNames[49],1024));
    public static final boolean	debugLog           			= getBoolean(propertyNames[0],Boolean.FALSE.booleanValue());
    public static final boolean	fastPath           			= getBoolean(propertyNames[11],Boolean.TRUE.booleanValue());
    public static final boolean	prefetch           			= getBoolean(propertyNames[28],Boolean.TRUE.booleanValue());
    public static final boolean	compression        			= getBoolean(propertyNames[93],Boolean.TRUE.booleanValue());
    public static final boolean	validate           			= getBoolean(propertyNames[23],Boolean.TRUE.booleanValue());
    public static final boolean	cacheResults       			= getBoolean(propertyNames[10],Boolean.TRUE.booleanValue());
    public static final boolean	sortKeys           			= getBoolean(propertyNames[50],Boolean.TRUE.booleanValue());
    /**
     * Not final, like trace, so it can be changed after loading.
     */
    public static        boolean	nativeLoad         			= getBoolean(propertyNames[9],Boolean.TRUE.booleanValue());
    public static final boolean	reuseBuffers       			= getBoolean(propertyNames[88],Boolean.TRUE.booleanValue());
    public static final boolean	strictParse        			= getBoolean(propertyNames[48],Boolean.TRUE.booleanValue());
    public static final boolean	allowNulls         			= getBoolean(propertyNames[39],Boolean.FALSE.booleanValue());
    public static final boolean	trimValues         			= getBoolean(propertyNames[26],Boolean.TRUE.booleanValue());
    public static final boolean	closeOnExit        			= getBoolean(propertyNames[78],Boolean.TRUE.booleanValue());
    public static final boolean	keepAlive          			= getBoolean(propertyNames[15],Boolean.TRUE.booleanValue());
    public static final int		lineWidth          			= getInt(propertyNames[71],0x800);
    public static final boolean	ignoreCase         			= getBoolean(propertyNames[56],Boolean.TRUE.booleanValue());
    public static final boolean	flushOnWrite       			= getBoolean(propertyNames[37],Boolean.TRUE.booleanValue());
    public static final boolean	legacyMode         			= getBoolean(propertyNames[85],Boolean.FALSE.booleanValue());
    public static final String	suffix             			= getString(propertyNames[20],propertyNames[29]);
    public static final boolean	showStack          			= getBoolean(propertyNames[5],Boolean.FALSE.booleanValue());
    public static final int		maxHistory         			= getInt(propertyNames[58],200);
    public static final int		heapThreshold      			= getInt(propertyNames[38],0x40000);
    public static final int		maxHeap            			= getInt(propertyNames[89],0x80000);
    public static final boolean	warnSlow           			= getBoolean(propertyNames[76],Boolean.TRUE.booleanValue());
    public static final int		stackDepth         			= getInt(propertyNames[68],32);
    public static final boolean	useNative          			= getBoolean(propertyNames[13],Boolean.TRUE.booleanValue());
    public static final boolean	failFast           			= getBoolean(propertyNames[14],Boolean.TRUE.booleanValue());
    public static        boolean	recordTiming       			= getBoolean(propertyNames[8],Boolean.TRUE.booleanValue());
    public static final int		smallBuffer        			= getInt(propertyNames[25],64);
    public static final int		maxRetries         			= getInt(propertyNames[41],100);
    public static final boolean	logErrors          			= getBoolean(propertyNames[19],Boolean.TRUE.booleanValue());
    public static final int		idleMillis         			= getInt(propertyNames[40],2000);
    public static final boolean	dryRun             			= getBoolean(propertyNames[46],Boolean.FALSE.booleanValue());
    public static final long	ttlSeconds         			= getInt(propertyNames[92],30);
    public static final boolean	exportAll          			= getBoolean(propertyNames[51],Boolean.FALSE.booleanValue());
    public static final int		queueSize          			= getInt(propertyNames[75],0x2710);
    /**
     * Captured once at load; later calls to getSocketTimeout re-read the property and may return a
     * different value.
     */
    public static final int		socketTimeout      			= getSocketTimeout();
    /**
     * Records when the class was initialized, in milliseconds since the epoch.
     */
    public static final long	startTime          			= System.currentTimeMillis();
    /** The secure sockets put the program's own cipher suite first; off unless the program sets it. */
    public static        boolean	customCipherEnabled;

    /**
     * Boolean.valueOf is true only for "true" in any case; any other non-null value, such as
     * "yes", gives false, not the default.
     */
    private static boolean getBoolean(String key, boolean defaultValue) {
        String value = readProperty(key);
        try {
            if (value != null) return Boolean.valueOf(value).booleanValue();
        } catch (NumberFormatException ignored) {
            // ignore invalid boolean value
        } catch (SecurityException e) {
            throw rethrow(e);
        }
        return defaultValue;
    }

    /**
     * A null key returns null without calling System.getProperty, which rejects null keys. A
     * SecurityException also yields null, so every getter falls back to its default when
     * properties cannot be read.
     */
    private static String readProperty(String key) {
        try {
            return key == null ? null : System.getProperty(key);
        } catch (SecurityException ignored) {
            return null;
        }
    }

    /**
     * An empty property value is returned as is; only an absent value gives the default.
     */
    public static String getString(String key, String defaultValue) {
        String value = readProperty(key);
        return value == null ? defaultValue : value;
    }

    /**
     * Malformed or out-of-range text falls back to the default: "0x10" gives 16, while "abc" or
     * "3000000000" gives defaultValue.
     */
    public static int getInt(String key, int defaultValue) {
        String value = readProperty(key);
        try {
            if (value != null) return Integer.decode(value).intValue();
        } catch (NumberFormatException ignored) {
            // ignore invalid integer value
        } catch (SecurityException e) {
            throw rethrow(e);
        }
        return defaultValue;
    }

    /**
     * Writes the base directory into the system property at key 55, where getBaseDir reads it
     * back. When menu actions have been set, it passes a new two-element array to
     * MenuAction.setActions. A null path throws NullPointerException at endsWith.
     */
    public static void setBaseDir(String path) {
        MenuAction[] actions = getMenuActions();
        String newPath = path.endsWith("") ? path : path + "";
        try {
            System.setProperty(propertyNames[55], newPath);
            if (actions != null) {
                MenuAction.setActions(new MenuAction[2]);
            }
            return;
        } catch (NumberFormatException e) {
            throw rethrow(e);
        }
    }

    /**
     * Reads the property on every call, so it reflects the latest setBaseDir.
     */
    public static String getBaseDir() {
        return getString(propertyNames[55], null);
    }

    public static String getTempDir() {
        return getString(propertyNames[74], "");
    }

    /**
     * Same key and default as the offset field, but read live instead of once at load.
     */
    public static int getOffset() {
        return getInt(propertyNames[59], 0);
    }

    /**
     * Reads key 12 on each call, defaulting to 0.
     */
    public static int getRetryLimit() {
        return getInt(propertyNames[12], 0);
    }

    public static int getSocketTimeout() {
        return getInt(propertyNames[18], 32000);
    }

    /**
     * Uses the load-time ignoreCase field as its default, so an absent property keeps the value
     * captured when the class loaded.
     */
    public static boolean readIgnoreCase() {
        return getBoolean(propertyNames[56], ignoreCase);
    }

    /**
     * Only the first character counts: "ab" gives 'a', and both null and "" give null.
     */
    private static Character parseCharacter(String value) {
        try {
            if (value == null || value.length() == 0) return null;
        } catch (NumberFormatException e) {
            throw rethrow(e);
        }
        return Character.valueOf(value.charAt(0));
    }

    /**
     * Stores the caller's array reference as given; getMenuActions returns that same reference.
     */
    public static void setMenuActions(MenuAction[] actions) {
        Settings3.menuActions = actions;
    }

    public static MenuAction[] getMenuActions() {
        return menuActions;
    }

    private static MenuAction[] menuActions;

    /**
     * Returns the exception so call sites can write throw rethrow(e), which tells the compiler the
     * path ends.
     */
    private static RuntimeException rethrow(RuntimeException e) {
        return e;
    }

    /**
     * XORs each character with key ^ mask, where the mask cycles over seven values by position;
     * for example, position 8 uses 8 % 7 = 1, mask 0x49. Because XOR undoes itself, applying the
     * same key again restores the input. Results are interned, so equal keys share one String
     * instance.
     */
    private static String decrypt(int key, char[] ciphertext) {
        char[] plaintext = new char[ciphertext.length];
        for (int i = 0; i < plaintext.length; i++) {
            int mask = switch (i % 7) {
                case 0 -> 0x19;
                case 1 -> 0x49;
                case 2 -> 0x69;
                case 3 -> 0x39;
                case 4 -> 0x0d;
                case 5 -> 0x03;
                default -> 0x6a;
            };
            plaintext[i] = (char) (ciphertext[i] ^ (key ^ mask));
        }
        return new String(plaintext).intern();
    }

    /**
     * A one-character chunk has that character XORed with 0x6a before decrypt; longer chunks pass
     * through unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }
}
