/*
 * Binds Escape in the given root pane to this action, keyed by the owner's title. When run, the
 * action logs a fixed message and sets the owner's accepted flag.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import seq.app.Application;

/** Processes a close request. */
class CancelAction5 extends AbstractAction {
    /**
     * Supplies the title used as the binding key and holds the accepted field that actionPerformed
     * sets.
     */
    final MessageDialog owner;
    
    public CancelAction5(MessageDialog owner, JRootPane rootPane) {
        this.owner = owner;
        // This input map makes Escape work while any component inside the root pane has focus; the
        // false argument means the key press, not its release.
        InputMap inMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // The title links the input map entry to the action map entry, so both puts must use the
        // same key.
        inMap.put(escape, owner.title);
        rootPane.getActionMap().put(owner.title, this);
    }
    
    /** Handles close request. */
    @Override
    public void actionPerformed(ActionEvent e) {
        Application.logMessage(actionKey);
        // Only sets the flag; this handler neither hides nor disposes the dialog.
        owner.accepted = true;
    }
    /**
     * Built once at class load by the two helpers below.
     */
    private static final String actionKey = decodeString(62,decodeChars(""));
    
    private static char[] decodeChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 'r';
        return ac;
    }
    
    /**
     * Each char is XORed with key ^ mask, where mask is picked by index % 7; key 62 at index 0
     * gives 62 ^ 42 = 20.
     */
    private static String decodeString(int key, char ac[])
    {
        for(int index = 0; index < ac.length; index++)
        {
            int mask;
            switch(index % 7)
            {
            case 0:
                mask = 42;
                break;

            case 1:
                mask = 55;
                break;

            case 2:
                mask = 34;
                break;

            case 3:
                mask = 56;
                break;

            case 4:
                mask = 65;
                break;

            case 5:
                mask = 27;
                break;

            default:
                mask = 114;
                break;
            }
            ac[index] = (char)(ac[index] ^ (key ^ mask));
        }
        return new String(ac).intern();
    }
}
