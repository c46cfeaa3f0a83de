/*
 * Builds and shows a new TreeDialog for the owning selection dialog and its source on every
 * activation.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowOptionsAction extends AbstractAction {
	final SelectionDialog owner;

	ShowOptionsAction( SelectionDialog owner) {
		super();
		this.owner = owner;
	}

	public void actionPerformed( ActionEvent ae ) {
		new TreeDialog( owner, owner.source).setVisible( true );
	}
}
