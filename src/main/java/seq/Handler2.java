/*
 * Base handler holding an AppConfig and enabled and paused flags, whose static create chooses a
 * concrete class by name at runtime. The static initializer decodes a 49-entry string table,
 * copies 46 entries into keys in a fixed order, and indexes them in keyIndex so indexOf and hasKey
 * map a key to its position. create tries two class names in turn and builds the found class
 * through a constructor whose single parameter type is loaded from the string table, passing the
 * settings; if that throws an Exception, a plain Handler2 is returned, whose resolve returns null.
 */
package seq;

import java.lang.reflect.Constructor;

class Handler2 {
    protected final AppConfig settings;
    /**
     * Constructor parameter type for create, loaded from strings[19] on first use and reused
     * afterwards.
     */
    static Class cachedClass;
    private static final String[] strings;
    protected static final String[] keys;
    
    /**
     * Maps each entry of keys to its index in that array.
     */
    protected static final FlagTable keyIndex;
    
    protected boolean enabled = true;
    protected boolean paused = false;

    static int indexOf(final String key) {
        // Gives -1 for a key that keyIndex does not hold.
        return Handler2.keyIndex.get(key, -1);
    }
    
    /**
     * Creates the first implementation class that can be loaded by name,
     * falling back to this class when none can be instantiated.
     */
    static final Handler2 create(final AppConfig settings) throws AppException2 {
        // cls stays null when neither name loads; getDeclaredConstructor then throws
        // NullPointerException, which the second catch turns into the fallback.
        Class cls = null;
        try {
            cls = Class.forName(Handler2.strings[45]);
        }
        catch (Exception ignored) {
            try {
                // Tried only when the first class name fails to load.
                cls = Class.forName(Handler2.strings[1]);
            }
            catch (Exception ignored2) {}
        }
        try {
            final Class loadClass = cls;
            Class[] declaredClasses = new Class[1];
            if (Handler2.cachedClass == null) {
                Handler2.cachedClass = loadClass(Handler2.strings[19]);
            }
            declaredClasses[0] = Handler2.cachedClass;
            final Class[] array = declaredClasses;
            final Object[] o = { settings };
            final Constructor declaredConstructor = loadClass.getDeclaredConstructor(array);
            final Object newInstance = declaredConstructor.newInstance(o);
            // A loaded class that is not a Handler2 throws ClassCastException here, which the
            // catch below also handles.
            return (Handler2)newInstance;
        }
        catch (Exception ignored3) {
            return new Handler2(settings);
        }
    }
    
    Handler2(final AppConfig cm) throws AppException2 {
        super();
        this.settings = cm;
    }
    
    final boolean hasKey(final String s) {
        return Handler2.keyIndex.containsKey(s);
    }
    
    /**
     * The base class resolves nothing; a subclass built by create may override this.
     */
    Command3 resolve(final CallContext callContext, final String s) throws AppException2 {
        return null;
    }
    
    final void activate() {
        this.enabled = true;
    }
    
    final void setPaused(final boolean isPaused) {
        this.paused = isPaused;
    }
    
    static Class loadClass(final String s) {
        try {
            try {
                return Class.forName(s);
            }
            catch (ClassNotFoundException ex) {
                // Wraps the checked ClassNotFoundException in a NoClassDefFoundError, keeping it
                // as the cause.
                throw new NoClassDefFoundError().initCause(ex);
            }
        }
        catch (Throwable undeclared) {
            // rethrowUnchecked lets any Throwable leave without a throws clause; the generic cast
            // is erased, so the original object is thrown unchanged.
            throw rethrowUnchecked(undeclared);
        }
    }
    
    private static Exception unwrap(Exception ex) {
        return ex;
    }
    
    private static char[] decodeChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final char c = charArray[0];
            charArray[0] = (char)(c ^ 0x49);
        }
        return charArray;
    }
    
    private static String decode(final int n, final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            final char c = array[i];
            int n2;
            switch (i % 7) {
                case 0: {
                    n2 = 70;
                    break;
                }
                case 1: {
                    n2 = 84;
                    break;
                }
                case 2: {
                    n2 = 98;
                    break;
                }
                case 3: {
                    n2 = 26;
                    break;
                }
                case 4: {
                    n2 = 116;
                    break;
                }
                case 5: {
                    n2 = 73;
                    break;
                }
                default: {
                    n2 = 73;
                    break;
                }
            }
            // Same XOR scheme as the other decoders; positions 5 and 6 share one mask value.
            array[i] = (char)(c ^ (n ^ n2));
        }
        return new String(array).intern();
    }
    
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
        throw (T) t;
    }
    
    static {
        // Decodes the string table, then indexes the keys by position.
        String[] decoded = new String[49];
        int i = 0;
        final String encoded = "";
        int n = encoded.length();
        char c = '\u001a';
        int j = -1;
        // Chunk lengths are read inline: c starts as the first length, and the char after each
        // chunk gives the next one.
        if (n > 0) while (true) {
            j++;
            final String intern = decode(71, decodeChars(encoded.substring(j, j + c)));
            decoded[i++] = intern;
            if ((j += c) >= n) {
                break;
            }
            c = encoded.charAt(j);
        }
        final String encoded2 = "";
        int n3 = encoded2.length();
        char c2 = '\u0017';
        int k = -1;
        // The second block keeps filling decoded from where the first left off, with a different
        // key, so its strings follow the first block's in the table.
        if (n3 > 0) while (true) {
            k++;
            final String intern2 = decode(75, decodeChars(encoded2.substring(k, k + c2)));
            decoded[i++] = intern2;
            if ((k += c2) >= n3) {
                break;
            }
            c2 = encoded2.charAt(k);
        }
        strings = decoded;
        // keys takes 46 of the 49 decoded entries in a fixed order; indexes 1, 19 and 45, which
        // create uses as class names, are left out.
        final String[] keyList = new String[46];
        keyList[0] = Handler2.strings[32];
        keyList[1] = Handler2.strings[8];
        keyList[2] = Handler2.strings[47];
        keyList[3] = Handler2.strings[39];
        keyList[4] = Handler2.strings[33];
        keyList[5] = Handler2.strings[36];
        keyList[6] = Handler2.strings[16];
        keyList[7] = Handler2.strings[29];
        keyList[8] = Handler2.strings[5];
        keyList[9] = Handler2.strings[11];
        keyList[10] = Handler2.strings[40];
        keyList[11] = Handler2.strings[17];
        keyList[12] = Handler2.strings[22];
        keyList[13] = Handler2.strings[3];
        keyList[14] = Handler2.strings[31];
        keyList[15] = Handler2.strings[26];
        keyList[16] = Handler2.strings[42];
        keyList[17] = Handler2.strings[28];
        keyList[18] = Handler2.strings[38];
        keyList[19] = Handler2.strings[4];
        keyList[20] = Handler2.strings[18];
        keyList[21] = Handler2.strings[44];
        keyList[22] = Handler2.strings[41];
        keyList[23] = Handler2.strings[30];
        keyList[24] = Handler2.strings[27];
        keyList[25] = Handler2.strings[46];
        keyList[26] = Handler2.strings[2];
        keyList[27] = Handler2.strings[34];
        keyList[28] = Handler2.strings[43];
        keyList[29] = Handler2.strings[14];
        keyList[30] = Handler2.strings[6];
        keyList[31] = Handler2.strings[13];
        keyList[32] = Handler2.strings[21];
        keyList[33] = Handler2.strings[23];
        keyList[34] = Handler2.strings[24];
        keyList[35] = Handler2.strings[7];
        keyList[36] = Handler2.strings[37];
        keyList[37] = Handler2.strings[0];
        keyList[38] = Handler2.strings[10];
        keyList[39] = Handler2.strings[35];
        keyList[40] = Handler2.strings[48];
        keyList[41] = Handler2.strings[25];
        keyList[42] = Handler2.strings[20];
        keyList[43] = Handler2.strings[9];
        keyList[44] = Handler2.strings[12];
        keyList[45] = Handler2.strings[15];
        keys = keyList;
        keyIndex = new FlagTable(47);
        // Filled in array order, so each key is stored with its position in keys.
        for (int l = 0; l < Handler2.keys.length; ++l) {
            Handler2.keyIndex.put(Handler2.keys[l], l);
        }
    }
}
