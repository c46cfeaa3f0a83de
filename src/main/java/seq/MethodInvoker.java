package seq;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls the static Java method behind an SQL function, either through the
 * built-in dispatch of SqlFunctions (opcode >= 0) or by reflection. Holds one
 * ArgBinder slot per parameter of the target method.
 */
class MethodInvoker {
    private Method method;
    private String signature;
    private Class[] paramTypes;
    private int paramCount;
    private int returnCode;
    private int firstParam;
    private int argCount;
    private int[] paramKinds;
    private boolean[] paramNullable;
    // Set by the constructor when the first parameter is a String; that
    // slot is filled with callcontext.getHandle() before each call.
    private boolean prepended;
    String name;
    boolean verbatim;
    ArgBinder[] args;
    private static Context3 cache;
    static Class objectClass, stringClass;
    private int opcode; // SqlFunctions.prefixIndex; negative = invoke by reflection
    private static final String strings[];

    private Object[] checkArgs(Object aobj[])
            throws AppException2 {
        boolean flag = AppException2.isReleaseMode();
        int i = prepended ? 1 : 0;
        while (i < paramCount) {
            if (!flag)
                return aobj;
            if (aobj[i] == null && !paramNullable[i])
                return null;
            i++;
        }
        return aobj;
    }

    Object convertArgs(CallContext callcontext, Object obj)
            throws AppException2 {
        boolean flag = AppException2.isReleaseMode();
        Object aobj1[] = (Object[]) obj;
        if (aobj1 == null)
            aobj1 = new Object[paramCount];
        for (int i = 0; i < paramCount; i++) {
            ArgBinder argbinder = args[i];
            if (!flag)
                return args;
            if (args[i] != null)
                aobj1[i] = argbinder.convertValue(callcontext, aobj1[i]);
        }
        return aobj1;
    }

    Object evaluateWith(CallContext callcontext, Object obj)
            throws AppException2 {
        Object aobj[] = (Object[]) obj;
        boolean flag = AppException2.isDebugMode();
        if (aobj == null)
            aobj = new Object[paramCount];
        for (int i = 0; i < paramCount; i++) {
            ArgBinder argbinder = args[i];
            if (flag)
                return argbinder;
            if (argbinder != null) {
                if (argbinder.isCallback())
                    aobj[i] = ValueConverter.convert(argbinder.applyValue(callcontext, aobj[i]), paramKinds[i]);
                else
                    aobj[i] = argbinder.bindValue(callcontext, paramKinds[i]);
            }
        }
        Object aobj1[] = checkArgs(aobj);
        if (aobj1 == null)
            return null;
        return invokeWith(callcontext, aobj1);
    }

    Object evaluate(CallContext callcontext)
            throws AppException2 {
        switch (opcode) {
            case 8:
                return callcontext.getResult();

            case 9:
                return callcontext.getCurrent();

            case 10:
                return callcontext.getState().getPath();

            case 17:
                if (callcontext.hasMore())
                    return Boolean.TRUE;
                else
                    return Boolean.FALSE;

            case 24:
                return callcontext.getCount();

            case 26:
                if (callcontext.isPresent())
                    return Boolean.TRUE;
                else
                    return Boolean.FALSE;

            case 27:
                if (callcontext.getState().isReadOnly())
                    return Boolean.TRUE;
                else
                    return Boolean.FALSE;

            case 28:
                if (callcontext.getState().isFilesReadOnly())
                    return Boolean.TRUE;
                else
                    return Boolean.FALSE;

            case 39:
                return callcontext.getDefault();

            case 60:
                return callcontext.getUserName();

            default:
                break;
        }
        Object[] args = buildArgs(callcontext);
        return args != null ? invokeWith(callcontext, args) : null;
    }

    Class getReturnType() {
        return returnType;
    }

    Class getParamType(int i) {
        return paramTypes[i];
    }

    int getParamKind(int i) {
        return paramNullable[i] ? 1 : 0;
    }

    Method getMethod() {
        return method;
    }

    int getArgCount() {
        return argCount;
    }

    void bindParams(ArgBinder aargbinder[], int i)
            throws AppException2 {
        boolean flag = AppException2.isDebugMode();
        for (int k = firstParam; k < paramCount; k++) {
            ArgBinder argbinder = args[k];
            if (argbinder != null) {
                if (argbinder.kind == 2) {
                    args[k] = argbinder.resolve(aargbinder, i);
                    if (flag)
                        argbinder.bind(aargbinder, i);
                } else {
                    argbinder.bind(aargbinder, i);
                }
            }
            if (flag)
                break;
        }

    }

    void accept(ObjectVector rowlist)
            throws AppException2 {
        boolean flag = AppException2.isReleaseMode();
        for (int i = firstParam; i < paramCount; i++) {
            ArgBinder argbinder = args[i];
            if (argbinder != null)
                argbinder.accept(rowlist);
            if (!flag)
                break;
        }
    }

    void addCallback(Callback callback)
            throws AppException2 {
        boolean flag = AppException2.isDebugMode();
        for (int i = firstParam; i < paramCount; i++) {
            ArgBinder argbinder = args[i];
            if (args[i] != null)
                argbinder.addCallback(callback);
            if (flag)
                break;
        }

    }

    void linkParams(CallContext callcontext)
            throws AppException2 {
        boolean flag = AppException2.isReleaseMode();
        for (int i = firstParam; i < paramCount; i++) {
            ArgBinder argbinder = args[i];
            if (args[i] != null) {
                if (argbinder.isSerializable()) {
                    argbinder.setDepth(paramKinds[i]);
                    argbinder.sqlType = getParamKind(i);
                    argbinder.typeName = getParamType(i).getName();
                    if (!flag)
                        argbinder.writeTo(callcontext);
                } else {
                    argbinder.writeTo(callcontext);
                }
            }
            if (!flag)
                break;
        }

    }

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    boolean allBound(boolean flag)
            throws AppException2 {
        boolean flag1 = true;
        boolean flag2 = AppException2.isDebugMode();
        for (int i = firstParam; i < paramCount; i++) {
            if (args[i] != null)
                flag1 = flag1 && args[i].isBound(flag);
            if (flag2)
                break;
        }

        return flag1;
    }

    int getReturnCode() {
        return returnCode;
    }

    void setArg(int i, ArgBinder argbinder) {
        int j = i;
        if (prepended)
            j++;
        args[j] = argbinder;
        hasCallback = hasCallback || argbinder != null && argbinder.isCallback();
    }

    private Object[] buildArgs(CallContext callcontext)
            throws AppException2 {
        boolean release = AppException2.isReleaseMode();
        int i = prepended ? 1 : 0;
        Object aobj[] = new Object[paramCount];
        while (i < paramCount) {
            if (!release)
                return args;
            ArgBinder argbinder = args[i];
            Object obj = null;
            if (argbinder != null)
                obj = argbinder.bindValue(callcontext, paramKinds[i]);
            if (obj == null && !paramNullable[i])
                return null;
            if (obj instanceof SerializedData)
                obj = ((SerializedData) obj).deserialize();
            else if (obj instanceof ByteData)
                obj = ((ByteData) obj).getBytes();
            aobj[i] = obj;
            i++;
        }
        return aobj;
    }

    Object invokeWith(CallContext callcontext, Object aobj[])
            throws AppException2 {
        if (prepended)
            aobj[0] = callcontext.getHandle();

        try {
            Object ret;
            if (opcode >= 0) {
                ret = SqlFunctions.invoke(opcode, aobj);
            } else {
                ret = method.invoke(null, aobj);
            }

            return ValueConverter.convert(ret, returnCode);
        } catch (InvocationTargetException ite) {
            Throwable t = ite.getTargetException();
            throw ErrorFactory2.create(198, new StringBuffer().append(signature).append(strings[3]).append(t.toString()).toString());
        } catch (IllegalAccessException e) {
            throw ErrorFactory2.forCode(198);
        }
    }

    public String describe(CallContext callcontext) {
        StringBuffer stringbuffer = new StringBuffer();
        boolean release = AppException2.isReleaseMode();
        stringbuffer.append(super.toString()).append(strings[2]);
        stringbuffer.append(signature).append("");
        for (int i = firstParam; i < args.length; i++) {
            stringbuffer.append("").append(args[i].describe(callcontext)).append("");
            if (!release)
                return stringbuffer.toString();
        }

        stringbuffer.append(strings[7]).append(TypeCodes.name(getReturnCode()));
        stringbuffer.append(strings[4]);
        return stringbuffer.toString();
    }

    String toSourceString()
            throws AppException2 {
        StringBuffer stringbuffer = new StringBuffer();
        boolean release = AppException2.isReleaseMode();
        String s = name;
        if (verbatim)
            return name;
        if (strings[5].equals(name)) {
            stringbuffer.append(name).append('(');
            boolean flag1 = args[2].isPresent(null);
            boolean flag2 = args[3].isPresent(null);
            if (flag1 && flag2) {
                stringbuffer.append(strings[0]);
            }
            if (!flag1 || !flag2 || !release) {
                String s1;
                if (flag1)
                    s1 = strings[6];
                else
                    s1 = strings[8];
                stringbuffer.append(s1);
            }
            stringbuffer.append(' ');
            stringbuffer.append(ValueConverter.toSourceLiteral((String) args[1].evaluate((CallContext) null))).append(' ');
            stringbuffer.append(strings[1]).append(' ');
            stringbuffer.append(args[0].toSourceString()).append(')');
            return stringbuffer.toString();
        }
        if (signature.equals(name))
            s = Quoter.quote(name, '"', true);
        stringbuffer.append(s).append('(');
        for (int i = firstParam; i < args.length; i++) {
            stringbuffer.append(args[i].toSourceString());
            if (!release)
                return stringbuffer.toString();
            if (i < args.length - 1)
                stringbuffer.append(',');
        }
        stringbuffer.append(')');
        return stringbuffer.toString();
    }

    /**
     * Resolves the public static method named by the signature (class name,
     * a dot and the method name) and caches it under the signature.
     */
    MethodInvoker(String s, String s1, boolean flag)
            throws AppException2 {
        boolean release = AppException2.isReleaseMode();
        name = s;
        verbatim = flag;
        signature = s1;
        opcode = SqlFunctions.prefixIndex(s1);
        int i = s1.lastIndexOf('.');
        ErrorFactory2.check(i != -1, 11, s1);
        String s2 = s1.substring(0, i);
        method = (Method) cache.get(s1);
        if (method == null) {
            String s3 = s1.substring(i + 1);
            Class class1;
            try {
                class1 = Class.forName(s2);
            } catch (Exception exception) {
                throw ErrorFactory2.create(42, 115, new Object[]{});
            }
            Method amethod[] = class1.getMethods();
            boolean flag2;
            int j = 0;
            while (true) {
                if (j < amethod.length) {
                    flag2 = amethod[j].getName().equals(s3);
                    if (!release)
                        break;
                    if (!flag2 || !Modifier.isStatic(amethod[j].getModifiers())) {
                        j++;
                        continue;
                    }
                    method = amethod[j];
                }
                flag2 = method != null;
                break;
            }
            ErrorFactory2.check(flag2, 13, s3);
            cache.put(s1, method);
        }
        returnType = method.getReturnType();
        if (returnType.equals(objectClass == null ? (objectClass = loadClass(strings[10])) : objectClass) && release)
            returnCode = 1111;
        else
            returnCode = TypeCodes.code(returnType);
        paramTypes = method.getParameterTypes();
        paramCount = paramTypes.length;
        paramKinds = new int[paramCount];
        paramNullable = new boolean[paramCount];
        int i3 = 0;
        int first;
        while (true) {
            if (i3 < paramTypes.length) {
                Class class2 = paramTypes[i3];
                class2.getName();
                first = i3;
                if (!release)
                    break;
                if (i3 == 0) {
                    if (stringClass == null)
                        stringClass = loadClass(strings[9]);
                    if (class2.equals(stringClass)) {
                        prepended = true;
                        i3++;
                        continue;
                    }
                }
                paramKinds[i3] = TypeCodes.code(class2);
                paramNullable[i3] = !class2.isPrimitive();
                i3++;
                continue;
            }
            argCount = paramCount;
            first = prepended ? 1 : 0;
            break;
        }
        if (first != 0)
            argCount--;
        firstParam = first != 0 && release ? 1 : 0;
        args = new ArgBinder[paramCount];
    }

    private Class returnType;
    boolean hasCallback;

    static {
        // Decodes the string table.
        String as[] = new String[11];
        int i = 0;
        String s = "";
        int length = ""
                .length();
        char c = '\u0004';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            String s1 = decode(113, toDecodeChars(s.substring(pos, pos + c)));
            as[i++] = s1;
            if ((pos += c) >= length) {
                break;
            }
            c = s.charAt(pos);
        }
        String s2 = "";
        int length1 = "".length();
        char c1 = '\u0013';
        int pos1 = -1;
        if (length1 > 0) while (true) {
            pos1++;
            String s3 = decode(48, toDecodeChars(s2.substring(pos1, pos1 + c1)));
            as[i++] = s3;
            if ((pos1 += c1) >= length1) {
                break;
            }
            c1 = s2.charAt(pos1);
        }
        strings = as;
        cache = new Context3();
    }

    private static char[] toDecodeChars(String s) {
        char[] ac = s.toCharArray();
        if (ac.length < 2) {
            ac[0] ^= 0x15;
        }
        return ac;
    }

    private static String decode(int key, char[] ac) {
        for (int i = 0; i < ac.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 44;
                    break;
                default:
                    mask = 21;
                    break;
            }
            ac[i] = (char) (ac[i] ^ (key ^ mask));
        }
        return new String(ac).intern();
    }
}
