/*
 * Routes every call on a proxy to the handler's onNewDocument, ignoring the method and its
 * arguments and returning null.
 */
package seq.utilities;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ProxyInvocationHandler
implements InvocationHandler {
    MacActionHandler target;

    public ProxyInvocationHandler(MacActionHandler macActionHandler) {
        this.target = macActionHandler;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        this.target.onNewDocument();
        return null;
    }
}
