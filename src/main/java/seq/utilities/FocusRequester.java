package seq.utilities;

import java.awt.Component;

/*package-private*/ final class FocusRequester implements Runnable 
{
    final Component component;

    /*package-private*/ FocusRequester(Component c) 
    {
        component = c;
    }

    public void run() 
    {
            // nothing to do when the component already has the focus
            try 
            {
                if (component.hasFocus()) return;
            } catch (RuntimeException e) 
            {
                throw e;
            }

            try { component.requestFocusInWindow(); } catch(RuntimeException e) {}
    }
}
