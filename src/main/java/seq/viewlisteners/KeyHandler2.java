/*
 * Copies or selects all when Meta+C or Meta+A is pressed, acting on the focused text component or
 * table, or else on the component the key event came from. keyPressed filters by modifier and key,
 * picks a target, and runs the text component's own copy/selectAll or the table's clipboard copy
 * action or selectAll. The event is consumed only when one of these two kinds of component handled
 * it.
 */
package seq.viewlisteners;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

/**
 * Meta+C copies and Meta+A selects all in the text or table that has the focus (else in the component the key
 * went to).
 */
public class KeyHandler2 extends KeyAdapter {

    @Override
    public void keyPressed(KeyEvent e) {
        if (!e.isMetaDown())
            return;
        int code = e.getKeyCode();
        if (code != KeyEvent.VK_C && code != KeyEvent.VK_A)
            return;
        Component target = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        // The focus owner wins when it is a text component or table. Otherwise, for example when a
        // button has the focus, the event's own component is tried instead.
        if (!(target instanceof JTextComponent) && !(target instanceof JTable))
            target = e.getComponent();
        if (target instanceof JTextComponent) {
            JTextComponent text = (JTextComponent) target;
            if (code == KeyEvent.VK_C)
                text.copy();
            else
                text.selectAll();
        } else if (target instanceof JTable) {
            JTable table = (JTable) target;
            // JTable has no copy method, so the shared Swing copy action is fired with the table
            // as the event source; it exports the table's selection through the table's transfer
            // handler.
            if (code == KeyEvent.VK_C)
                TransferHandler.getCopyAction().actionPerformed(
                        new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "copy"));
            else
                table.selectAll();
        } else
            return;
        // Only reached after a handled copy or select-all; for any other component the method has
        // already returned, so the key stays unconsumed and goes on to the other listeners.
        e.consume();
    }
}
