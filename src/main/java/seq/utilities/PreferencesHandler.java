package seq.utilities;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/** Takes the desktop's preferences event to the main window. */
public class PreferencesHandler implements InvocationHandler {
    MacActionHandler target;

    public PreferencesHandler(MacActionHandler target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        target.onSave();
        return null;
    }
}
