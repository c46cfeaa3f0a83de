/*
 * Watches the container events of every component that the toolkit delivers. Whenever a JViewport
 * is added as a child, it removes the property change listeners registered on the default Toolkit
 * under one property name. The class computes that name once at load with its own prepare and
 * decode, so MainWindow only has to register this listener.
 */
package seq.app;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ContainerEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JViewport;

class ViewportListener implements AWTEventListener
{
    final MainWindow owner;
    /**
     * Computed once when the class loads and reused for every event.
     */
    private static final String propertyName =
            decode(122,prepare(""));

    ViewportListener(MainWindow owner)
    {
        this.owner = owner;
    }
    /**
     * When a viewport is added, remove the toolkit's listeners for the property.
     */
    @Override
    public void eventDispatched(AWTEvent event)
    {
        boolean relaxed = Application.isRelaxed();

        // The ID check guarantees the event is a ContainerEvent before the cast.
        if ( event.getID() == ContainerEvent.COMPONENT_ADDED ) {
            ContainerEvent cEvent = (ContainerEvent)event;

            if ( cEvent.getChild() instanceof JViewport ) {
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                PropertyChangeListener listeners[] =
                        toolkit.getPropertyChangeListeners(
                                propertyName);

                for ( PropertyChangeListener listener : listeners ) {
                    toolkit.removePropertyChangeListener(propertyName,listener);

                    // In relaxed mode only the first listener is removed for each added viewport.
                    if ( relaxed ) {
                        break;
                    }
                }
            }
        }
    }

    private static char[] prepare(String s)
    {
        char[] ac = s.toCharArray();
        // Only a single-character array gets the extra XOR with 0x19. decode then XORs each char
        // with the key XORed with a position-based mask that repeats every 7 chars, and interns
        // the result.
        if (ac.length == 1)
            ac[0] ^= '\031';
        return ac;
    }

    private static String decode(int key, char ac[])
    {
        for(int l = 0; l < ac.length; l++)
        {
            int mask;
            switch(l % 7)
            {
            case 0: // '\0'
                mask = 2;
                break;

            case 1: // '\001'
                mask = 38;
                break;

            case 2: // '\002'
                mask = 106;
                break;

            case 3: // '\003'
                mask = 86;
                break;

            case 4: // '\004'
                mask = 61;
                break;

            case 5: // '\005'
                mask = 14;
                break;

            default:
                mask = 25;
                break;
            }
            ac[l] = (char)(ac[l] ^ (key ^ mask));
        }

        return (new String(ac)).intern();
    }
}
