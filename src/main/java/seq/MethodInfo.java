package seq;

import java.lang.reflect.Method;

final class MethodInfo {
    private ObjectMap2 cache;
    private SignatureFormatter filter;
    private Method method;
    private String descriptor;
    private int hashKey;
    private String qualifiedName;
    private String qualifiedSignature;
    private Class declaringClass;
    private Class[] parameterTypes;
    private int[] typeCodes;
    private int voidOffset;
    private int argumentCount;
    private boolean initialized;
    static Class streamClass;
    static Class collectionClass;
    static Class objectClass;
    private static final String[] strings;

    static {
        String[] table = new String[17];
        int slot = 0;
        String packed = "";
        int length = "".length();
        char chunk = '\r';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            String value = decode(81, unmask(packed.substring(pos, pos + chunk)));
            table[slot++] = value;
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        String packed2 = "";
        int length2 = "".length();
        char chunk2 = '\u0007';
        int pos2 = -1;
        if (length2 > 0) while (true) {
            pos2++;
            String value = decode(126, unmask(packed2.substring(pos2, pos2 + chunk2)));
            table[slot++] = value;
            if ((pos2 += chunk2) >= length2) {
                break;
            }
            chunk2 = packed2.charAt(pos2);
        }
        strings = table;
    }

    MethodInfo(SignatureFormatter filter) {
        this.filter = filter;
        this.cache = new ObjectMap2();
        // the SQL types of the classes a routine takes and gives as they are
        Class[] classes = {Void.TYPE, Boolean.TYPE, Boolean.class, Byte.TYPE, Byte.class, Short.TYPE, Short.class,
                Integer.TYPE, Integer.class, Long.TYPE, Long.class, Float.TYPE, Float.class, Double.TYPE, Double.class,
                Character.TYPE, Character.class, String.class, java.math.BigDecimal.class, byte[].class,
                java.sql.Date.class, java.sql.Time.class, java.sql.Timestamp.class};
        int[] types = {java.sql.Types.NULL, java.sql.Types.BOOLEAN, java.sql.Types.BOOLEAN, java.sql.Types.TINYINT,
                java.sql.Types.TINYINT, java.sql.Types.SMALLINT, java.sql.Types.SMALLINT, java.sql.Types.INTEGER,
                java.sql.Types.INTEGER, java.sql.Types.BIGINT, java.sql.Types.BIGINT, java.sql.Types.REAL,
                java.sql.Types.REAL, java.sql.Types.DOUBLE, java.sql.Types.DOUBLE, java.sql.Types.CHAR,
                java.sql.Types.CHAR, java.sql.Types.VARCHAR, java.sql.Types.DECIMAL, java.sql.Types.BINARY,
                java.sql.Types.DATE, java.sql.Types.TIME, java.sql.Types.TIMESTAMP};
        for (int i = 0; i < classes.length; i++) {
            this.cache.put(classes[i], Integer.valueOf(types[i]));
        }
    }

    private int returnOffset() {
        if (!this.initialized) {
            this.initialize();
        }
        return this.voidOffset;
    }

    Class parameterType(int i) {
        return this.parameterTypes[i + this.returnOffset()];
    }

    int argumentCount() {
        if (!this.initialized) {
            this.initialize();
        }
        return this.argumentCount;
    }

    Integer typeCodeOf(int i) {
        return Boxes.valueOf(this.codeAt(i));
    }

    Integer jdbcTypeOf(int i) {
        int n3 = this.codeAt(i);
        boolean bl2 = AppException2.isReleaseMode();
        int n4 = 0;
        // each case falls through to the next one unless the mode flag is set
        switch (n3) {
            case -4: 
            case -3: 
            case -2: {
                n4 = 0x7FFFFFFF;
                if (bl2) break;
            }
            case -5: 
            case 6: 
            case 8: 
            case 91: 
            case 92: {
                n4 = 8;
                if (bl2) break;
            }
            case 93: {
                n4 = 12;
                if (bl2) break;
            }
            case 4: 
            case 7: {
                n4 = 4;
                if (bl2) break;
            }
            case 5: {
                n4 = 2;
                if (bl2) break;
            }
            case -6: 
            case 16: {
                n4 = 1;
                if (bl2) break;
            }
            default: {
                n4 = 0;
            }
        }
        return n4 == 0 ? null : Boxes.valueOf(n4);
    }

    String parameterName(int i) {
        int n2 = this.returnOffset();
        return strings[13] + (i + n2);
    }

    Integer nullability(int i) {
        Class clazz = this.parameterType(i);
        int n2 = !clazz.isPrimitive() ? 1 : 0;
        return Boxes.valueOf(n2);
    }

    String uniqueKeyFor(int i) {
        int n2 = this.returnOffset();
        String string = new StringBuffer(this.signatureText()).append('@').append(i + n2).toString();
        return LocaleStrings.lookup(this.hashKey, string);
    }

    int adjustIndex(int i) {
        int n2 = this.returnOffset();
        return i + n2 == 0 ? this.argumentCount : i;
    }

    int codeAt(int i) {
        int n2 = this.returnOffset();
        int n3 = i + n2;
        return this.typeCodes[n3];
    }

    Integer scaleOf(int i) {
        int n2 = this.returnOffset();
        switch (i + n2) {
            case 0: {
                return Boxes.valueOf(3);
            }
        }
        return Boxes.valueOf(1);
    }

    String qualifiedMethodName() {
        if (this.qualifiedName == null) {
            this.qualifiedName = new StringBuffer().append(this.declaringClass.getName()).append('.').append(this.method.getName()).toString();
        }
        return this.qualifiedName;
    }

    String fullSignature() {
        if (this.qualifiedSignature == null) {
            this.qualifiedSignature = new StringBuffer().append(this.declaringClass.getName()).append("").append(this.signatureText()).toString();
        }
        return this.qualifiedSignature;
    }

    Integer parameterCount() {
        return Boxes.valueOf(this.method.getParameterTypes().length);
    }

    String withPrefix(String prefix) {
        return new StringBuffer().append(this.filter.accepts(this.declaringClass) ? strings[2] : strings[14]).append(prefix).toString();
    }

    Integer radix() {
        return Boxes.valueOf(0);
    }

    String hashedName() {
        return LocaleStrings.lookup(this.hashKey, this.signatureText());
    }

    Integer resultKind() {
        return this.method.getReturnType() == Void.TYPE ? Boxes.valueOf(0) : Boxes.valueOf(1);
    }

    Integer parameterMode(String key) {
        int n2 = strings[11].equals(key) ? (this.method.getReturnType() == Void.TYPE ? 1 : 2) : 0;
        return Boxes.valueOf(n2);
    }

    String signatureText() {
        if (this.descriptor == null) {
            this.descriptor = SignatureFormatter.describe(this.method);
        }
        return this.descriptor;
    }

    private void initialize() {
        boolean bl2 = AppException2.isDebugMode();
        Class clazz = this.method.getReturnType();
        boolean bl3 = bl2;
        Class[] classArray = this.method.getParameterTypes();
        int n16 = classArray.length;
        boolean bl4 = false;
        if (n16 > 0 && classArray[0].getName().equals(strings[9])) {
            bl4 = true;
        }
        int n4 = 1 + n16 - (bl4 ? 1 : 0);
        this.parameterTypes = new Class[n4];
        this.typeCodes = new int[n4];
        this.parameterTypes[0] = clazz;
        this.typeCodes[0] = this.typeCodeOfClass(clazz);
        int n3 = bl4 ? 1 : 0;
        int n6 = 1;
        while (n3 < n16) {
            Class paramType = classArray[n3];
            this.parameterTypes[n6] = paramType;
            this.typeCodes[n6] = this.typeCodeOfClass(paramType);
            n3++;
            n6++;
            if (bl3) return;
            if (bl3) break;
        }
        this.voidOffset = clazz == Void.TYPE ? 1 : 0;
        this.argumentCount = n4 - this.voidOffset;
    }

    void bind(Method method) {
        this.method = method;
        this.declaringClass = this.method.getDeclaringClass();
        this.qualifiedName = null;
        this.qualifiedSignature = null;
        this.descriptor = null;
        this.initialized = false;
        this.hashKey = LocaleStrings.register(this.declaringClass.getName().replace('.', '_'), null);
    }

    // Maps a Java type to a java.sql.Types code.
    int typeCodeOfClass(Class cls) {
        try {
            Integer n3 = (Integer)this.cache.get(cls);
            try {
                if (n3 != null) {
                    return (Integer)n3;
                }
            }
            catch (Exception cNFExp) {
                throw MethodInfo.checked(cNFExp);
            }
            try {
                if (cls.isArray()) {
                    try {
                        if (!cls.getComponentType().isArray()) {
                            return 2003;
                        }
                    }
                    catch (Exception cNFExp) {
                        throw MethodInfo.checked(cNFExp);
                    }
                }
            }
            catch (Exception cNFExp) {
                throw MethodInfo.checked(cNFExp);
            }
            try {
                if (Class.forName(strings[5]).isAssignableFrom(cls)) {
                    return 2003;
                }
            }
            catch (Exception cNFExp) {
            }
            Class clazz = collectionClass == null ? (collectionClass = MethodInfo.loadClass(strings[16])) : collectionClass;
            try {
                if (clazz.isAssignableFrom(cls)) {
                    return 2;
                }
            }
            catch (Exception cNFExp) {
                throw MethodInfo.checked(cNFExp);
            }
            try {
                if (Class.forName(strings[3]).isAssignableFrom(cls)) {
                    return 93;
                }
            }
            catch (Exception cNFExp) {
            }
            try {
                if (Class.forName(strings[10]).isAssignableFrom(cls)) {
                    return 93;
                }
            }
            catch (Exception cNFExp) {
            }
            try {
                if (Class.forName(strings[0]).isAssignableFrom(cls)) {
                    return 91;
                }
            }
            catch (Exception cNFExp) {
            }
            try {
                if (Class.forName(strings[12]).isAssignableFrom(cls)) {
                    return 2004;
                }
            }
            catch (Exception cNFExp) {
            }
            try {
                if (Class.forName(strings[6]).isAssignableFrom(cls)) {
                    return 2005;
                }
            }
            catch (Exception cNFExp) {
            }
            try {
                if (Class.forName(strings[7]).isAssignableFrom(cls)) {
                    return 2006;
                }
            }
            catch (Exception cNFExp) {
            }
            try {
                if (Class.forName(strings[8]).isAssignableFrom(cls)) {
                    return 2002;
                }
            }
            catch (Exception cNFExp) {
            }
            Class clazz2 = streamClass == null ? (streamClass = MethodInfo.loadClass(strings[15])) : streamClass;
            try {
                if (clazz2.isAssignableFrom(cls)) {
                    return -4;
                }
            }
            catch (Exception cNFExp) {
                throw MethodInfo.checked(cNFExp);
            }
            try {
                if (Class.forName(strings[4]).isAssignableFrom(cls)) {
                    return -1;
                }
            }
            catch (Exception cNFExp) {
            }
            Class clazz3 = objectClass == null ? (objectClass = MethodInfo.loadClass(strings[1])) : objectClass;
            try {
                if (clazz3.isAssignableFrom(cls)) {
                    return 1111;
                }
                return 2000;
            }
            catch (Exception cNFExp) {
                throw MethodInfo.checked(cNFExp);
            }
        }
        catch (Throwable thrown) {
            throw MethodInfo.sneakyThrow(thrown);
        }
    }

    static Class loadClass(String string) {
        try {
            return Class.forName(string);
        }
        catch (ClassNotFoundException cNFExp) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cNFExp);
        }
    }

    private static Exception checked(Exception exception) {
        return exception;
    }

    private static char[] unmask(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xa;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 7) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 97;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 100;
                    break;
                default:
                    mask = 10;
                    break;
            }
            chars[n] = (char)(chars[n] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}
