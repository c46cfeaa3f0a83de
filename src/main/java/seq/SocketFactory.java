package seq;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.Socket;

public class SocketFactory {
    private static SocketFactory instance;
    private static SocketFactory alternateInstance;
    static Class cachedClass;
    private static final String[] names;

    protected SocketFactory() throws Exception {
    }

    public static SocketFactory getInstance(boolean useAlternate) throws Exception {
        try {
            if (useAlternate) {
                return getAlternateInstance();
            }
        } catch (Exception e) {
            throw unwrap(e);
        }

        return getDefaultInstance();
    }

    public Socket createSocket(String host, int port) throws Exception {
        return new Socket(host, port);
    }

    private static SocketFactory getDefaultInstance() throws Exception {
        Class cls;
        try {
            if (SocketFactory.cachedClass == null) {
                SocketFactory.cachedClass = loadClass(names[0]);
            }
            cls = SocketFactory.cachedClass;
        } catch (Exception e) {
            throw unwrap(e);
        }

        synchronized (cls) {
            if (SocketFactory.instance == null) {
                SocketFactory.instance = new SocketFactory();
            }
            return SocketFactory.instance;
        }
    }

    private static SocketFactory getAlternateInstance() throws Exception {
        Class cls;
        try {
            if (SocketFactory.cachedClass == null) {
                SocketFactory.cachedClass = loadClass(names[0]);
            }
            cls = SocketFactory.cachedClass;
        } catch (Exception e) {
            throw unwrap(e);
        }

        synchronized (cls) {
            if (SocketFactory.alternateInstance == null) {
                SocketFactory.alternateInstance = createInstance(names[1]);
            }
            return SocketFactory.alternateInstance;
        }
    }

    private static SocketFactory createInstance(String className) throws Exception {
        Constructor constructor = Class.forName(className).getDeclaredConstructor();
        Object[] initargs = new Object[0];
        Object object;
        try {
            try {
                object = constructor.newInstance(initargs);
            } catch (InvocationTargetException e) {
                Throwable targetException = e.getTargetException();

                if (targetException instanceof Exception) {
                    throw (Exception) targetException;
                } else {
                    throw new RuntimeException(targetException.toString());
                }
            }
            return (SocketFactory) object;
        } catch (InvocationTargetException e) {
            throw unwrap(e);
        }
    }

    static Class loadClass(String name) {
        try {

            Class<?> cls = null;
            try {
                cls = Class.forName(name);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError().initCause(e);
            }
            return cls;
        } catch (Throwable undeclared$) {
            throw rethrowUnchecked(undeclared$);
        }
    }

    private static Exception unwrap(Exception ex) {
        return ex;
    }

    private static char[] decodeChars(String encoded) {
        char[] result = encoded.toCharArray();
        if (result.length < 2) {
            char value = result[0];
            int key = 0x76;
            result[0] = (char) (value ^ key);
        }
        return result;
    }

    private static String decode(int key, char[] chars) {
        for (int x = 0, len = chars.length; x < len; ++x) {
            char value = chars[x];
            int mask;

            switch (x % 7) {
                case 0:
                    mask = 0x5E; // '^'
                    break;
                case 1:
                    mask = 0x77; // 'w'
                    break;
                case 2:
                    mask = 0x31; // '1'
                    break;
                case 3:
                    mask = 0x5F; // '_'
                    break;
                case 4:
                    mask = 0x5B; // '['
                    break;
                case 5:
                    mask = 0x06; // '\006'
                    break;
                default:
                    mask = 0x76;
                    break;
            }

            chars[x] = (char) (value ^ (key ^ mask));
        }

        return new String(chars).intern();
    }

    private static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws E {
        throw (E) throwable;
    }

    static {
        String[] arr = new String[2];
        int stringsIndex = 0;
        String encoded = "";
        int k = encoded.length();
        char key = '\u0006';
        int j = -1;

        if (k > 0) while (true) {
            j++;
            String str = decode(122, decodeChars(encoded.substring(j, j + key)));
            arr[stringsIndex++] = str;
            if ((j += key) >= k) {
                break;
            }
            key = encoded.charAt(j);
        }

        names = arr;
    }
}
