/*
 * Button action that forwards each activation to the owning selection dialog's close method.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction extends AbstractAction {

	final SelectionDialog owner;

	RefreshAction( SelectionDialog owner ) {
		super();
		this.owner = owner;
	}

	public void actionPerformed( ActionEvent ae ) {
		owner.close();
	}
}
