/*
 * Invocation handler for a dynamic proxy. Each call on the proxy, whatever its method, stores the
 * call's second argument (or null) in MacAppHandlers.handler, runs target.onSettings and returns
 * null.
 */
package seq.utilities;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import seq.MenuAction;

public class ProxyHandler implements InvocationHandler {

	MacActionHandler target ;

	public ProxyHandler(MacActionHandler t) {
		target = t ;
	}

	public Object invoke(Object proxy , Method m , Object[] args) {
		int[] trap = MacAppHandlers.getFlags() ;
		// Keep the second callback argument for the handler, if there is one
  		if (args == null || args.length <= 1)
  			MacAppHandlers.handler = null ;
  		else
  			MacAppHandlers.handler = args[1] ;
	  	target.onSettings() ;
		if (trap != null)
			MenuAction.setActions(new MenuAction[3]) ;

	  	return null ;
	  }
	}
