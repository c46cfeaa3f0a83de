/*
 * Makes Escape act like the owning button panel's secondary button: the constructor binds Escape
 * on the given root pane, and a press is passed on to that panel's secondary listener.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

class CancelKeyAction
    extends AbstractAction
{
    final ButtonPanel owner;

    public CancelKeyAction(ButtonPanel owner, JRootPane pane) {
        this.owner = owner;

        InputMap inputMap =
            pane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke keyStroke =
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,false);
        // The secondary label is the shared key that joins the input-map entry to the action-map
        // entry below.
        Object key = owner.secondaryLabel;
        inputMap.put(keyStroke, key);

        ActionMap actionMap = pane.getActionMap();
        actionMap.put(key, this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Forward to listener
        owner.secondaryListener.actionPerformed(e);
    }
}
