/*
 * Swing action that repaints the owning SelectionDialog's list each time it fires.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction4 extends AbstractAction {

	final SelectionDialog owner;

	RefreshAction4(SelectionDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.list.repaint();
	}
}
