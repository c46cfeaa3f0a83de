/*
 * Button action that forwards each activation to the owning selection dialog's confirm method.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction extends AbstractAction {

	final SelectionDialog owner;

	ResetAction( SelectionDialog owner ) {
		super();
		this.owner = owner;
	}
	
	public void actionPerformed( ActionEvent ae ) {
		owner.confirm();
	}
}
