/*
 * Hooks an application bridge into a host class found by reflection. It gets the host instance
 * from a static no-argument method and calls a setup method on it, then makes five dynamic Proxy
 * objects, each backed by a handler wrapping the same bridge, and passes each to the host setter
 * for its interface. All class and method names come from the strings table, so nothing is linked
 * at compile time. The class also keeps a static handler object that runMacHandler invokes and a
 * static int[] flags slot.
 */
package seq.utilities;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import seq.app.Application;

public class MacAppHandlers {

    /**
     * Read by runMacHandler; while null, that method prints a message and returns.
     */
    static Object handler;

    /**
     * The host instance must be fetched and set up before any setter is called. Its two methods
     * are found with getDeclaredMethod, which sees only methods the host class declares itself,
     * while setters go through getMethod on the runtime class, which also finds inherited public
     * ones. Each proxy uses its own interface's class loader.
     */
    public static void registerHandlers(MacActionHandler bridge) {
        try {
            Class hostClass = Class.forName(strings[0x11]);

            Method instanceMethod = hostClass.getDeclaredMethod(
                    strings[0xf], new Class[] {});
            Method setupMethod = hostClass
                    .getDeclaredMethod(strings[0x7], new Class[] {});

            // Invoking with a null target works only because the looked-up method is static.
            Object host = instanceMethod.invoke(null, new Object[] {});

            setupMethod.invoke(host, new Object[] {});

            Class invocationInterface = Class.forName(strings[0xb]);
            Object invocationProxy = Proxy.newProxyInstance(invocationInterface
                    .getClassLoader(), new Class[] { invocationInterface },
                    new ProxyInvocationHandler(bridge));
            host.getClass().getMethod(strings[0x6], invocationInterface).invoke(
                    host, invocationProxy);

            Class preferencesInterface = Class
                    .forName(strings[0x3]);
            Object preferencesProxy = Proxy.newProxyInstance(preferencesInterface
                    .getClassLoader(), new Class[] { preferencesInterface },
                    new PreferencesHandler(bridge));
            host.getClass().getMethod(strings[0x10], preferencesInterface).invoke(
                    host, preferencesProxy);

            Class handlerInterface = Class.forName(strings[0xc]);
            Object handlerProxy = Proxy.newProxyInstance(handlerInterface
                    .getClassLoader(), new Class[] { handlerInterface },
                    new ProxyHandler(bridge));
            host.getClass().getMethod(strings[0xd], handlerInterface).invoke(
                    host, handlerProxy);

            Class fileOpenInterface = Class.forName(strings[0xe]);
            Object fileOpenProxy = Proxy.newProxyInstance(fileOpenInterface
                    .getClassLoader(), new Class[] { fileOpenInterface },
                    new FileOpenHandler(bridge));
            // This setter is looked up by a separate parameter type, so the proxy must be an
            // instance of that type, or invoke throws IllegalArgumentException and it is logged
            // below.
            Class fileOpenParameterType = Class.forName(strings[0x5]);
            host.getClass().getMethod(strings[0x4], fileOpenParameterType).invoke(
                    host, fileOpenProxy);

            Class listInterface = Class.forName(strings[0xa]);
            Object listProxy = Proxy.newProxyInstance(listInterface
                    .getClassLoader(), new Class[] { listInterface },
                    new ListInvocationHandler(bridge));
            host.getClass().getMethod(strings[0x2], listInterface).invoke(
                    host, listProxy);
        } catch (Throwable t) {
            // Catching Throwable also covers linkage errors when a class is absent; the first
            // failure ends registration, so later handlers are not registered.
            Application.logError(t, strings[0x9],
                    null);
        }
    }

    /**
     * Acts only when Platform.isWindows() is true and handler is set. It then calls a no-argument
     * method declared on the handler's own class, and any exception is logged.
     */
    public static void runMacHandler() {
        if (!Platform.isWindows()) {
            return;
        }
        if (handler == null) {
            Application.printLine(strings[0x1]);
            return;
        }
        try {
            Method method = handler.getClass().getDeclaredMethod(
                    strings[0x8], new Class[] {});
            method.invoke(handler);
        } catch (Exception e) {
            Application.logError(e, strings[0x0],
                    null);
        }
    }

    /**
     * Stored and returned as the same array without copying; the static initializer sets it to
     * null when the class loads.
     */
    private static int[] flags;

    public static void setFlags(int[] flags) {
        MacAppHandlers.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }

    private static final String[] strings;
static {
	String[] values = new String[0x12];
	{
		int i = 0;
		setFlags(null);
		String source = "";
		int available = source.length(), partLength = 0x1c, from = -1, until = 0x48;
		boolean secondSource = false;
		if (available > 0) while (true)
		{
			from ++;
			final String part = source.substring(from, from + partLength);
			final char[] array = part.toCharArray();
			if (array.length < 2)
				array[0] = (char)(array[0] ^ 0x74);
			for (int j = 0; j < array.length; j++)
				array[j] = (char)(array[j] ^ (until ^ (j % 7 == 0 ? 0x70 : (j % 7 == 1 ? 0x4c : (j % 7 == 2 ? 0x26 : (j % 7 == 3 ? 0x79 : (j % 7 == 4 ? 0x60 : (j % 7 == 5 ? 0x76 : 0x74))))))));
			values[i++] = new String(array).intern();
			from += partLength;
			if (from < available)
			{
				partLength = source.charAt(from);
				continue;
			}
			if (secondSource)
				break;
			// the remaining entries come from a second encoded block
			source = "";
			available = source.length();
			partLength = 0x15;
			from = -1;
			until = 0x61;
			secondSource = true;
		}
	}
	strings = values;
}

}
