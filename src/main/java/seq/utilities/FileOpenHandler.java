package seq.utilities;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/** Takes the desktop's reopen event to the main window. */
public class FileOpenHandler implements InvocationHandler {
    MacActionHandler target;

    public FileOpenHandler(MacActionHandler target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        target.onHelp();
        return null;
    }
}
