package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ForwardingAction extends AbstractAction {
	@Override
	public void actionPerformed(ActionEvent e) {
		// Not the e parameter, just null
		ViewToggleAction.getInstance().actionPerformed(null);
	}
}
