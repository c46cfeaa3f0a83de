/*
 * Binds Escape in a SequenceInfoDialog's root pane to an action that marks the dialog accepted and
 * disposes it.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

class EscapeCloseAction2 extends AbstractAction {
	
	final SequenceInfoDialog owner;
	
	/**
	 * Reuses the dialog's okCommand as the action key, so this action replaces whatever that key
	 * mapped to; it fires while any descendant has focus.
	 */
	public EscapeCloseAction2(SequenceInfoDialog parent, JRootPane rootPane) {
		this.owner = parent;
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(stroke, parent.okCommand);
		rootPane.getActionMap().put(parent.okCommand, this);
	}
	
	public void actionPerformed(ActionEvent e) {
		owner.accepted = true;
		owner.dispose();
	}
}
