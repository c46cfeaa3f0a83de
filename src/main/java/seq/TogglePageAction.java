package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Switches a sequence view between its table and its list (document) mode. */
class TogglePageAction implements ActionListener {

	final SequenceViewPanel owner;

	TogglePageAction(SequenceViewPanel owner, Object marker) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.tableMode = !owner.tableMode;
		owner.rebuild();
		owner.revalidate();
		owner.repaint();
	}
}
