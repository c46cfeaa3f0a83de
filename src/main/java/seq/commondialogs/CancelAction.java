package seq.commondialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction {

	final OptionsDialog owner;

	CancelAction( OptionsDialog owner ) {
		super();
		this.owner = owner;
	}

	public void actionPerformed( ActionEvent ae ) {
		owner.resizable = false;
		owner.dispose();
	}
}
