package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes a SequenceDialog: its close button and its close keys. */
class ActionHandler extends AbstractAction {

	final SequenceDialog owner;

	ActionHandler(SequenceDialog owner, Object marker) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.close();
	}
}
