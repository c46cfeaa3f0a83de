/*
 * Binds a key to one option of a JOptionPane, so the key works wherever the focus is in the
 * window. Pressing it sets that option as the pane's value.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/** Chooses an option of an option pane when its key is typed. */
class KeyBinding extends AbstractAction {

    final JOptionPane pane;
    final String option;

    KeyBinding(JRootPane rootPane, JOptionPane pane, KeyStroke key, String option) {
        this.pane = pane;
        this.option = option;
        // The option string is the key in both maps, so two bindings with the same option text
        // replace each other.
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, option);
        rootPane.getActionMap().put(option, this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        pane.setValue(option);
    }
}
